/*
 * Holds the event IDs reported to Umeng analytics and sends one of them per call through
 * MobclickAgent.onEvent. The events cover screen entries, QR-scan outcomes, point conversions,
 * account binding, login and registration. Callers pass a Context and one of these constants to
 * statisticsByKey, and the single static flag decides whether any event leaves the app. No state
 * is kept beyond the constants, so calls can come from any screen in any order.
 */
package com.weltanix.saoqianbao.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMentStatisHelper {
    /**
     * Compile-time switch read by statisticsByKey. While it is true every call is reported, and
     * setting it to false silences all events at once without touching any caller.
     */
    private static final boolean isProduction= true;// 非生产环境下，不进行统计
    /**
     * These strings are the event names the analytics backend receives, so changing a value starts
     * a new event series there instead of renaming the old one.
     */
    public static final String ENTER_SQB_APP ="sqb_enter_sqb_app";// 进入扫钱包应用
    public static final String ENTER_FB_LIST ="sqb_enter_fb_list";// 进入反馈列表界面
    public static final String ENTER_FB_COMMIT ="sqb_enter_fb_commit";// 进入反馈提交界面

    public static final String ENTER_ACCOUNT_MANAGER ="sqb_enter_account_manager";// 进入账户管理界面
    public static final String ENTER_FILL_IN_CONSUME_RECORD ="sqb_enter_fill_in_consume_record";// 进入补录消费记录
    public static final String ENTER_MY_SCORE ="enter_my_score";// 进入我的积分
    public static final String ENTER_SCORE_CONVERSION ="enter_score_conversion";// 进入积分转换页面

    public static final String ENTER_SAOM ="enter_saom"; // 扫二维码界面

    /**
     * Scan outcome events, ordered from the scan itself to the point award. The *_QRCODE_* entries
     * are finer-grained reasons under the score-failure case.
     */
    public static final String S_SAOM_SUCCESS = "sqb_saom_succ";// 扫码成功
    public static final String S_SAOM_FAIL ="sqb_saom_fail"; // 扫码回调结果不成功
    public static final String S_SAOM_NO_SQB_CODE ="sqb_saom_no_sqb_code"; // 非扫钱包二维码
    public static final String S_SAOM_SUCCESS_AND_SCORE_SUCCESS ="sqb_saom_succ_and_score_succ"; //扫码成功及增加积分成功次数
    public static final String S_SAOM_SUCCESS_AND_SCORE_FAIL ="sqb_saom_succ_and_score_fail"; //增加积分失败
    public static final String S_SAOM_SUCCESS_AND_SCORE_FAIL_QRCODE_BATCH_EXPIRE ="sqb_saom_succ_and_score_fail_qrcode_batch_expire"; //二维码所在批次过期
    public static final String S_SAOM_SUCCESS_AND_SCORE_FAIL_QRCODE_NO_EXIST ="sqb_saom_succ_and_score_fail_qrcode_no_exist"; //二维码不存在
    public static final String S_SAOM_SUCCESS_AND_SCORE_FAIL_QRCODE_NO_ACTIVE ="sqb_saom_succ_and_score_fail_qrcode_no_active"; //二维码所在批次不是激活状态
    public static final String S_SAOM_SUCCESS_AND_SCORE_FAIL_QRCODE_USED ="sqb_saom_succ_and_score_fail_qrcode_used"; //二维码已被使用

    public static final String ENTRY_MY_ACCOUNT_BOOK = "sqb_entry_my_account_book";// 进入我的账本界面
    public static final String ENTRY_MY_SCORE_CONVERSION_RECORD = "sqb_entry_my_score_conversion_record";//进入我的积分转换记录页面

    public static final String ENTER_ADD_BANK= "sqb_enter_add_bank"; // 增加银行卡
    public static final String ENTER_ADD_ALIPAY= "sqb_enter_add_alipay"; // 增加支付宝
    public static final String ENTER_MANAGER_BANK= "sqb_enter_manager_bank"; // 管理银行卡
    public static final String ENTER_MANAGER_ALIPAY= "sqb_enter_manager_alipay"; // 管理支付宝
    public static final String ENTER_CONV_PHONE_CREDIT= "sqb_enter_conv_phone_credit"; // 积分兑话费
    public static final String ENTER_CONV_PHONE_CONFIRM= "sqb_enter_conv_phone_confirm"; // 确认兑换话费

    public static final String CONV_PHONE_CONFIRM_SUCCESS= "sqb_conv_phone_confirm_success"; // 确认兑换话费成功
    public static final String CONV_PHONE_CONFIRM_FAIL_SCORE_NO_ENOUGH= "sqb_conv_phone_confirm_fail_score_no_enough"; // 确认兑换话费失败原因积分不足
    public static final String CONV_PHONE_CONFIRM_FAIL_OTHER_1= "sqb_conv_phone_confirm_fail_other_1"; // 确认兑换话费失败原因其它1
    public static final String ENTER_MY_MSG= "sqb_enter_my_msg"; // 进入我的消息界面

    public static final String ENTER_BRAND_LEVEL_INFOS= "sqb_enter_brand_level_infos"; // 进入品牌定级信息界面

    /**
     * Login and registration events. The two login failure IDs are separate counters, and the
     * caller decides which reason each one stands for.
     */
    public static final String ENTER_REGIST= "sqb_s_enter_regist"; // 进入注册界面
    public static final String S_REGIST_SUCCESS= "sqb_s_regist_success"; // 注册成功
    public static final String S_REGIST_FAIL= "sqb_s_regist_fail"; // 注册失败
    public static final String ENTER_REPASS= "sqb_s_enter_repass"; // 忘记密码
    public static final String S_LOGIN_SUCCESS_COUNT= "sqb_s_login_success_count"; // 登录成功
    public static final String S_LOGIN_FAIL_1= "sqb_s_login_fail_1"; // 登录失败原因
    public static final String S_LOGIN_FAIL_2= "sqb_s_login_fail_2"; // 登录失败原因
    public static final String CLICK_LOGIN_COUNT= "sqb_click_login_count"; // 点击登录量
    public static final String CONV_RMB_TO_BANK_SUCESS= "sqb_conv_rbm_to_bank_success"; // 账户金额兑换银行卡
    public static final String CONV_RMB_TO_ALIPAY_SUCESS= "sqb_conv_rbm_to_alipay_success"; // 账户金额兑换支付宝
    public static final String CONV_RMB_TO_BANK_FAIL= "sqb_conv_rbm_to_bank_fail"; // 账户金额兑换银行卡失败次数
    public static final String CONV_RMB_TO_ALIPAY_FAIL= "sqb_conv_rbm_to_alipay_fail"; // 账户金额兑换支付宝失败

    /**
     * Reports pName as a Umeng event for the given Context. Any string is accepted, so an ID not
     * declared here is still sent as its own event; nothing is sent while isProduction is false.
     */
    public static void statisticsByKey(Context context,String pName) {
        if (isProduction) {
            MobclickAgent.onEvent(context, pName);
        }
    }
}
