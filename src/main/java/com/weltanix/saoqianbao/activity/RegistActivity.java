/*
 * Drives one screen that either registers a new account or resets a forgotten password, chosen
 * once in onCreate from the "regOrRepass" extra (1 register, 2 reset) and read by most later
 * steps. Tapping the code label validates the phone, asks the server whether the number exists,
 * then requests an SMS code and starts a 90-second countdown. The submit button validates every
 * field locally and sends a registration or a reset request with the password MD5-hashed. Every
 * server reply comes back through onResult, which branches on the request's action tag ("users",
 * "mobile", "auth_code", "password"). The countdown runs on a Timer whose task posts to a
 * main-thread Handler, and the label text that Handler writes is the state the next tap on the
 * label tests.
 */
package com.weltanix.saoqianbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.RePasseordService;
import com.weltanix.saoqianbao.services.RegistService;
import com.weltanix.saoqianbao.services.VerifyMobileService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.MD5;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements DataServiceResponder so each service built here with "this" reports back through
 * onLoading and onResult.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener,BaseDataService.DataServiceResponder{

    /**
     * Page name given to the analytics agent in onResume and onPause.
     */
    private final String TAG = "Regist";
    private EditText etPhone;
    private EditText etVerificationCode;
    private EditText etNickName;
    private EditText etPassword;
    private LinearLayout llUserAgreementArea;
    private ImageView ivClearPhones;
    private ImageView ivClearVerificationCode;
    private ImageView ivClearNickName;
    private ImageView ivClearPassword;
    private ImageView ivVisiablePassword;
    private TextView tvValidCode;
    private TextView tvUserAgreement;
    private Button btnReg;
    private RelativeLayout rlNickNameArea;
    private TextView tvLine4;
    private TextView tvPasswordLabel;
    /**
     * Replaced in onCreate by the "regOrRepass" extra whenever the intent carries extras.
     */
    private int regOrRepass = 1;//1:reg;2:repass
    /**
     * True means the next tap on the eye icon reveals the password text; each tap flips it.
     */
    private boolean isVisiablePassword = true;
    private int offsetX = 0;
    /**
     * Vertical offset for the warning dialogs; setViewStatus always replaces this -56 with -14
     * (register) or -72 (reset) before any dialog can appear.
     */
    private int offsetY = -56;
    boolean isEnter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i(RegistActivity.class,regOrRepass+"<-->regOrRepass(1:reg;2:repass)"+",onCreate");
        setTopVisiable(true);
        // The mode is read before the layout is set because setViewStatus shows or hides views
        // according to it.
        Bundle b = this.getIntent().getExtras();
        if(b != null ){
            regOrRepass = b.getInt("regOrRepass");
        }
        // The layout must be in place before setViewStatus, whose findViewById calls need the
        // inflated views.
        baseSetContentView(R.layout.acti_regist);
        
        setViewStatus();
        setBackVisiable(true);
        setFunctionVisiable(false);
    }

    private void initViews(){
        etPhone = (EditText) findViewById(R.id.etPhone);
        // Each field gets its own watcher holding that field, so one watcher class can tell which
        // clear icon to show.
        etPhone.addTextChangedListener(new CustomTextWatcher(etPhone));
        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        etVerificationCode.addTextChangedListener(new CustomTextWatcher(etVerificationCode));
        etNickName = (EditText) findViewById(R.id.etNickName);
        etNickName.addTextChangedListener(new CustomTextWatcher(etNickName));
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPassword.addTextChangedListener(new CustomTextWatcher(etPassword));

        // All clear icons, the eye toggle, the code label and both agreement views route their
        // taps to onClick.
        ivClearPhones = (ImageView) findViewById(R.id.ivClearPhones);
        ivClearPhones.setOnClickListener(this);
        ivClearVerificationCode = (ImageView) findViewById(R.id.ivClearVerificationCode);
        ivClearVerificationCode.setOnClickListener(this);
        ivClearNickName = (ImageView) findViewById(R.id.ivClearNickName);
        ivClearNickName.setOnClickListener(this);
        ivClearPassword = (ImageView) findViewById(R.id.ivClearPassword);
        ivClearPassword.setOnClickListener(this);
        ivVisiablePassword = (ImageView) findViewById(R.id.ivVisiablePassword);
        ivVisiablePassword.setOnClickListener(this);
        tvValidCode = (TextView) findViewById(R.id.tvValidCode);
        tvValidCode.setOnClickListener(this);
        tvUserAgreement = (TextView) findViewById(R.id.tvUserAgreement);
        tvUserAgreement.setOnClickListener(this);
        llUserAgreementArea = (LinearLayout) findViewById(R.id.llUserAgreementArea);
        llUserAgreementArea.setOnClickListener(this);
        
        tvPasswordLabel = (TextView) findViewById(R.id.tvPasswordLabel);
    }
    /**
     * 根据regOrRepass设置界面状态
     */
    private void setViewStatus(){
        // initViews runs first so llUserAgreementArea and tvPasswordLabel exist before the
        // mode-specific changes below.
        initViews();

        btnReg = (Button) findViewById(R.id.btnReg);
        btnReg.setOnClickListener(this);
        
        // Register mode shows the agreement area, sets the registration title and records the
        // enter-register analytics event.
        if(regOrRepass == 1){
            llUserAgreementArea.setVisibility(View.VISIBLE);
            offsetY = -14;
            setTopTitle(getResources().getString(R.string.reg_account));
            
            UMentStatisHelper.statisticsByKey(this, UMentStatisHelper.ENTER_REGIST);
        }else{
            // INVISIBLE keeps the agreement area's space in the layout, while the nickname row and
            // its divider below use GONE and collapse. With the nickname row hidden,
            // checkRegCondition and toRePassword never use the nickname in reset mode.
            llUserAgreementArea.setVisibility(View.INVISIBLE);
            offsetY = -72;
            setTopTitle(getResources().getString(R.string.login_re_password));
            btnReg.setText(getResources().getString(R.string.login_confirm));
            
            rlNickNameArea = (RelativeLayout) findViewById(R.id.rlNickNameArea);
            rlNickNameArea.setVisibility(View.GONE);
            tvLine4 = (TextView) findViewById(R.id.tvLine4);
            tvLine4.setVisibility(View.GONE);
            tvPasswordLabel.setText("新密码");
            
            UMentStatisHelper.statisticsByKey(this, UMentStatisHelper.ENTER_REPASS);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and its task so no further ticks post to the handler once the screen is
        // gone. The nulls make a repeat of this cleanup harmless, and any exception is only
        // logged.
        try{
            if(smsTimer != null){
                smsTimer.cancel();
                smsTimer = null;
            }
            if(updateTextTask != null){
                updateTextTask.cancel();
                updateTextTask = null;
            }
        }catch(Exception e){
            Logs.e("err "+e.toString());
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
        // Clearing the phone also clears the code and restores the get-code label, so the next tap
        // on the label goes through verifyMobile again instead of the resend path.
        case R.id.ivClearPhones:
            etPhone.setText("");
            ivClearPhones.setVisibility(View.INVISIBLE);
            tvValidCode.setText(getResources().getString(R.string.reg_label_get_verification_code));
            etVerificationCode.setText("");
            break;
        case R.id.ivClearVerificationCode:
            etVerificationCode.setText("");
            ivClearVerificationCode.setVisibility(View.INVISIBLE);
            break;
        case R.id.ivClearNickName:
            etNickName.setText("");
            ivClearNickName.setVisibility(View.INVISIBLE);
            break;
        case R.id.ivClearPassword:
            etPassword.setText("");
            ivClearPassword.setVisibility(View.INVISIBLE);
            break;
        case R.id.ivVisiablePassword:
            // Switches between plain and masked display and swaps the icon to match the new state.
            if (isVisiablePassword) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivVisiablePassword.setBackgroundResource(R.drawable.pass_hide_press);
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivVisiablePassword.setBackgroundResource(R.drawable.pass_hide_nor);
            }
            isVisiablePassword = !isVisiablePassword;
            etPassword.postInvalidate();
            // Moves the cursor to just after the last character of the password after the display
            // change.
            CharSequence charSequence = etPassword.getText();
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
           
            break;
        // The label text serves as the state: a label containing "重新" (set by the handler when the
        // countdown ends) resends at once without a new mobile check. A label containing "获取验证"
        // starts with verifyMobile. Any other text, such as "剩余45秒", means a countdown is running,
        // and the tap is only logged.
        case R.id.tvValidCode:
            if(checkRegConditionForPhone()){
                if(tvValidCode.getText().toString().trim().contains("重新")){// 不是倒计时，则可以重新生成验证码、发送验证码
                    Logs.i("重新发送-验证码");
                    sendValidCodeAndCountDown();
                }else if(tvValidCode.getText().toString().trim().contains("获取验证")){// 不是倒计时，则可以重新生成验证码、发送验证码
                    verifyMobile();
                }else{
                    Logs.i("倒计时中？"+tvValidCode.getText().toString().trim());
                }
                
            }
            break;
        // Nothing is sent unless checkRegCondition passes. Mode 1 sends one registration request
        // and mode 2 one reset request, and each reply arrives in onResult.
        case R.id.btnReg:
            if(checkRegCondition()){
                if(regOrRepass == 1){
                    toRegist();
                }
                if(regOrRepass == 2){
                    toRePassword();
                }
            }
            break;
        case R.id.llUserAgreementArea:
        // Both the agreement area and its link open the agreement page in HowGetSaomActivity,
        // passing the page address and a "userAgreement" type as extras.
        case R.id.tvUserAgreement://用户协议
            Logs.i("用户协议");
            Intent myMsgDetailIntent = new Intent();
            myMsgDetailIntent.setClass(RegistActivity.this, HowGetSaomActivity.class);
            myMsgDetailIntent.putExtra("msgUrl", "http://m.sample-host.example/index/agreement");
            myMsgDetailIntent.putExtra("types", "userAgreement");
            startActivity(myMsgDetailIntent);
            overridePendingTransition(R.anim.push_login_bottom_in2,R.anim.push_login_bottom_out2);
            break;
        }
    }
    /**
     * toRePassword 重置密码
     */
    private void toRePassword() {
        // Sends a PUT to the "password" resource tagged "password". The phone has every space
        // removed, the code is trimmed, and the trimmed new password travels only as its MD5 hash.
        String requestURL = SQBConfig.getBaseServiceUrl(null,"password");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", StringUtil.trimAllSpaceing(etPhone.getText().toString().trim()));
        params.put("authCode", etVerificationCode.getText().toString().trim());
        String pass5 = MD5.getMD5(etPassword.getText().toString().trim());
        params.put("password", pass5);
        params.put("action", "recoverPass");
        RePasseordService repassService = new RePasseordService(this, requestURL, "password",params, "put");
        repassService.execute();
    }
    /**
     * regist 请求注册
     */
    private void toRegist() {
        // Sends a POST to the "users" resource tagged "users", with the trimmed nickname, the
        // code, the MD5 of the trimmed password and device details.
        String regPlatform = "";
        String requestURL = SQBConfig.getBaseServiceUrl(null, "users");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", StringUtil.trimAllSpaceing(etPhone.getText().toString().trim()));
        params.put("nickname", etNickName.getText().toString().trim());
        params.put("authCode", etVerificationCode.getText().toString().trim());
        String pass5 = MD5.getMD5(etPassword.getText().toString().trim());
        params.put("password", pass5);
        // Six values joined by underscores, in this order: SDK version, screen width, screen
        // height, density, MAC address and IMEI.
        regPlatform = SQBConstants.SYSTEM_PLATFORM_SDK_VERSION+"_"+SQBConstants.phone_width_current+"_"+SQBConstants.phone_height_current+"_"+SQBConstants.phone_density+"_"+SQBConstants.SYSTEM_MAC_ADRESS+"_"+SQBConstants.SYSTEM_IMEI;
        params.put("regPlatform", regPlatform);
        params.put("regMobileBrand", SQBConstants.SYSTEM_MANUFACTURER);
        params.put("regMobileType", SQBConstants.SYSTEM_DEVICE);

        RegistService registService = new RegistService(this, requestURL, "users", params, "post");
        registService.execute();
    }
    /**
     * verifyMobile 请求服务器，验证手机号是否存在
     */
    private void verifyMobile(){
        // Sends a GET to "mobile" tagged "mobile"; the action is "register" in mode 1 and
        // "recoverPass" in any other mode.
        String requestURL = SQBConfig.getBaseServiceUrl(null, "mobile");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", StringUtil.trimAllSpaceing(etPhone.getText().toString().trim()));
        params.put("action",(regOrRepass==1)?"register":"recoverPass");
        VerifyMobileService verifyMobileService = new VerifyMobileService(this, requestURL, "mobile",params, "get");
        verifyMobileService.execute();
    }
    /**
     * sendVerificationCode 发送验证码
     */
    private void sendVerificationCode(){
        // Sends a POST to "auth_code" tagged "auth_code". The reset action here is "resetPass",
        // while verifyMobile and toRePassword use "recoverPass". In a mode that is neither 1 nor
        // 2, no action is added.
        String requestURL = SQBConfig.getBaseServiceUrl(null,"auth_code");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", StringUtil.trimAllSpaceing(etPhone.getText().toString().trim()));
        if (regOrRepass == 1) {
            params.put("action", "register");
        } else if (regOrRepass == 2) {
            params.put("action", "resetPass");
        }
        VerifyMobileService verifyMobileService = new VerifyMobileService(this, requestURL, "auth_code",params, "post");
        verifyMobileService.execute();
    }

    private Timer smsTimer;// 用来为计时器等待验证短信设置定时等待
    /**
     * Seconds left; only the handler decrements it, and startCountDownForValidCode sets it back to
     * 90.
     */
    private int countdown = 90;// 验证码倒计时剩余秒数
    /**
     * startCountDownForValidCode 开始验证码倒计时
     */
    private void startCountDownForValidCode(){
        // Each start gives a full 90 seconds, even when a countdown is already running.
        countdown = 90;
        // A cancelled java.util.Timer accepts no more tasks, so the old one is stopped and a new
        // one made. The true argument runs it on a daemon thread.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        smsTimer = new Timer(true);
        // A cancelled TimerTask cannot be scheduled again, so updatetask builds a new one after
        // the old is cancelled.
        if (updateTextTask != null) {
            updateTextTask.cancel();
        }
        updatetask();
        // The first tick comes after one second, then one every second. The handler's first
        // decrement shows "剩余89秒", and the 90th tick brings countdown to 0 and turns the label to
        // resend.
        smsTimer.scheduleAtFixedRate(updateTextTask, 1000, 1000);
    }
    /**
     * Shows a field's clear icon as soon as that field has text. Typing never hides an icon; only
     * the clear cases in onClick do.
     */
    private class CustomTextWatcher implements TextWatcher{
        private EditText et;
        public CustomTextWatcher(EditText _et){
            et = _et;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            // The switch on the field's id maps each EditText to its own clear icon.
            if (s.length() > 0) {
                switch(et.getId()){
                case R.id.etPhone:
                    ivClearPhones.setVisibility(View.VISIBLE);
                    break;
                case R.id.etNickName:
                    ivClearNickName.setVisibility(View.VISIBLE);
                    break;
                case R.id.etVerificationCode:
                    ivClearVerificationCode.setVisibility(View.VISIBLE);
                    break;
                case R.id.etPassword:
                    ivClearPassword.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    /**
     * checkRegConditionForPhone 验证手机号输入
     */
    private boolean checkRegConditionForPhone(){
        boolean ok = false;
        // Spaces are removed before checking, so an input of 13 characters with two spaces between
        // digit groups counts as 11 digits.
        String phone = StringUtil.trimAllSpaceing(etPhone.getText().toString().trim());
        
        // Empty input shows the enter-phone prompt and moves focus to the phone field.
        if(phone.length() <= 0){// 验证手机号
            DialogUtil.showWarningDialog(RegistActivity.this,
                    getResources().getString(R.string.reg_please_enter_phone_toast), Toast.LENGTH_SHORT,offsetX,offsetY);
            etPhone.requestFocus();
        } else if (phone.length() != 11 || !StringUtil.isValidChinaPhoneNumber(phone)) {// 手机号格式不正确
            DialogUtil.showWarningDialog(RegistActivity.this,
                    getResources().getString(R.string.reg_please_enter_valid_phone_toast), Toast.LENGTH_SHORT,
                    offsetX,offsetY);
            etPhone.requestFocus();
        } else {
            ok = true;
        }
        
        return ok;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one warning and
     * focuses that field. The order is phone, code, nickname (register mode only), then password
     * length, Chinese characters and repetition.
     */
    private boolean checkRegCondition(){
        boolean ok = true;
        if(!checkRegConditionForPhone()){
            ok = false;
        }else if ( etVerificationCode.getText().toString().trim().length() <= 0) {
            DialogUtil.showWarningDialog(RegistActivity.this,
                    getResources().getString(R.string.reg_please_enter_verification_code_toast), Toast.LENGTH_SHORT,
                    offsetX,offsetY);
            etVerificationCode.requestFocus();
            ok = false;
        }else if(etVerificationCode.getText().toString().trim().length() != 6){// 验证码位数不对（对错与过期由服务器判断）
            DialogUtil.showWarningDialog(RegistActivity.this,
                    getResources().getString(R.string.reg_verification_code_invalid_or_expire_toast), Toast.LENGTH_SHORT,
                    offsetX,offsetY);
            etVerificationCode.requestFocus();
            ok = false;
        }
        else if ( regOrRepass == 1 && etNickName.getText().toString().trim().length() <= 0) {
            DialogUtil.showWarningDialog(RegistActivity.this,
                    getResources().getString(R.string.reg_please_enter_nick_name_toast), Toast.LENGTH_SHORT,
                    offsetX,offsetY);
            etNickName.requestFocus();
            ok = false;
        }else if(regOrRepass == 1 && etNickName.getText().toString().trim().length() < 2){
            DialogUtil.showWarningDialog(RegistActivity.this,
                    getResources().getString(R.string.reg_please_enter_nick_name_confine_two_to_eight), Toast.LENGTH_SHORT,
                    offsetX,offsetY);
            etNickName.requestFocus();
            ok = false;
        }else if(regOrRepass == 1 && etNickName.getText().toString().trim().length() > 8){
            DialogUtil.showWarningDialog(RegistActivity.this,
                    getResources().getString(R.string.reg_enter_nick_name_too_long_toast), Toast.LENGTH_SHORT,
                    offsetX,offsetY);
            etNickName.requestFocus();
            ok = false;
        } else if (etPassword.getText().toString().trim().length() <= 0) {
            DialogUtil.showWarningDialog(RegistActivity.this,
                    getResources().getString(R.string.reg_please_enter_password_toast), Toast.LENGTH_SHORT,
                    offsetX,offsetY);
            etPassword.requestFocus();
            ok = false;
        }else if(etPassword.getText().toString().trim().length() < 6) {
            // The message template takes one argument: in reset mode it is the "new" prompt word,
            // so the message refers to the new password, and in register mode it is an empty
            // string.
            String s = getResources().getString(R.string.reg_this_password_too_short_toast);
            DialogUtil.showWarningDialog(RegistActivity.this,String.format(s, (regOrRepass==1?"":getResources().getString(R.string.reg_repass_use_prompt_new))), Toast.LENGTH_SHORT,offsetX,offsetY);
            etPassword.requestFocus();
            ok = false;
        } else if (etPassword.getText().toString().trim().length() > 12) {
            DialogUtil.showWarningDialog(RegistActivity.this,
                    getResources().getString(R.string.reg_please_enter_password_confine_six_to_twelve), Toast.LENGTH_SHORT,
                    offsetX,offsetY);
            etPassword.requestFocus();
            ok = false;
        } else if(StringUtil.isChineseChar(etPassword.getText().toString().trim())){
            DialogUtil.showWarningDialog(RegistActivity.this,
                    getResources().getString(R.string.reg_please_enter_password_confine_six_to_twelve), Toast.LENGTH_SHORT,
                    offsetX,offsetY);
            etPassword.requestFocus();
            ok = false;
        }else if ( etPassword.getText().toString().trim().length() >= 6 && StringUtil.isSameChars(etPassword.getText().toString().trim())) {
            String s = getResources().getString(R.string.reg_password_too_simple_toast);
            DialogUtil.showWarningDialog(RegistActivity.this,String.format(s, (regOrRepass==1?"":getResources().getString(R.string.reg_repass_use_prompt_new))), Toast.LENGTH_SHORT,offsetX,offsetY);
            etPassword.requestFocus();
            ok = false;
        }
       
        return ok;
    }
    
    @Override
    public void onLoading() {
        // Only logs; no progress indicator is shown while a request runs.
        Logs.i(RegistActivity.class, "onLoading");
        
    }
    /**
     * 请服务器生成验证码，并发送给用户
     */
    private void requestValidCodeForUser() {
        // Focus moves to the code field as the SMS is requested, ready for the code to be typed.
        etVerificationCode.requestFocus();
        /**先发短信到用户手机，再开始倒计时*/
        sendValidCodeAndCountDown();
    }
    /**
     * sendValidCodeAndCountDown 发送验证码并开启倒计时
     */
    private void sendValidCodeAndCountDown(){
        /*****发送验证码到用户手机上去*********/
        sendVerificationCode();
        
        /**开始倒计时*/
        startCountDownForValidCode();
    }
    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // The four network-type failures are handled before any per-action branch and return
        // early. A failed "mobile" check therefore starts no countdown, while for "auth_code" the
        // countdown is already running.
        if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_NETWORK_ERROR.code)||result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SOCKET_TIME_OUT.code)||result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_NON_NORMAL_ERROR.code)||result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_IO_EXC_ERROR.code)){
            DialogUtil.showWarningDialog(this, getResources().getString(R.string.global_network_error), Toast.LENGTH_SHORT, 0,0);
            recoverAction();
            return;
        }
        
        // Registration reply; the submit button is re-enabled whatever the outcome.
        if(result.action.equals("users")){// regist
            recoverAction();
            if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)){
                DialogUtil.showAutoCusDialog(RegistActivity.this,
                        getResources().getString(R.string.reg_toast_congratulations_reg_success), R.layout.dialog_prompt_lo_re, Toast.LENGTH_SHORT,2);
                
                //存储用户信息
                UserInfos userInfos = (UserInfos) result.result;
                // The returned user id, nickname and phone are written under the "sqbUserInfos"
                // group and read straight back for the log.
                SharePerfenceUtil.setMySP(RegistActivity.this, "sqbUserInfos", "sqbUserId", userInfos.userId);
                SharePerfenceUtil.setMySP(RegistActivity.this, "sqbUserInfos", "sqbUserNickName", userInfos.userNickName);
                SharePerfenceUtil.setMySP(RegistActivity.this, "sqbUserInfos", "sqbUserPhone", userInfos.userPhone);
                Logs.i("SharePerfenceUtil userId:"+SharePerfenceUtil.getMySP(this, "sqbUserInfos", "sqbUserId", String.class)+" ,userNickName:"+SharePerfenceUtil.getMySP(this, "sqbUserInfos", "sqbUserNickName", String.class) +" ,userPhone:"+SharePerfenceUtil.getMySP(this, "sqbUserInfos", "sqbUserPhone", String.class));
                
                //存储MD5加密后的登录密码
                String pass5 = MD5.getMD5(etPassword.getText().toString().trim());
    			SharePerfenceUtil.setMySP(this, "sqbUserInfos", "sqbUPR", pass5);
    			
                Intent intent = new Intent("com.weltanix.saoqianbao.login_success");
                // sendBroadcastSync delivers to local receivers before it returns, so listeners
                // see the login before this screen finishes.
                LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcastSync(intent);
                
                UMentStatisHelper.statisticsByKey(RegistActivity.this, UMentStatisHelper.S_REGIST_SUCCESS);
                
                RegistActivity.this.finish();
                // In register mode, other temporary screens are closed along with this one.
                if(regOrRepass == 1){
                    SQBApplication.removeAllTempActivity();
                }
            }else if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_NICK_NAME_EXIST_ED.code)){// 昵称存在
                // A taken nickname shows a warning that is formatted with the result code and
                // counts as a failed registration.
                DialogUtil.showWarningDialog(RegistActivity.this, String.format(getResources().getString(R.string.reg_this_nick_name_is_regist_ed_toast),result.resultCode),
                        Toast.LENGTH_SHORT, 0, offsetY);
                UMentStatisHelper.statisticsByKey(RegistActivity.this, UMentStatisHelper.S_REGIST_FAIL);
            }else if(result.resultCode.equals(SQBConfig.ResponseStatus.SC_VERIFICATION_CODE_TIME_OUT.code)){
                // An expired code only shows a warning; no failure analytics event is recorded for
                // it.
                DialogUtil.showWarningDialog(RegistActivity.this, "验证码失效!", Toast.LENGTH_SHORT, 0, offsetY);
            }else{

                DialogUtil.showWarningDialog(RegistActivity.this, String.format(getResources().getString(R.string.reg_toast_reg_fail),result.resultCode),
                        Toast.LENGTH_SHORT, 0, offsetY);
                UMentStatisHelper.statisticsByKey(RegistActivity.this, UMentStatisHelper.S_REGIST_FAIL);
            }
        }else if(result.action.equals("mobile")){
            // A found user means "already registered" only in register mode, and only when the
            // returned phone equals the entered one. Otherwise, reset mode included, the SMS code
            // is requested.
            if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)){
                UserInfos userInfos = (UserInfos) result.result;
                if(regOrRepass == 1 && userInfos.userPhone != null&&userInfos.userPhone.equals(StringUtil.trimAllSpaceing(etPhone.getText().toString().trim()))){// 当前手机号已注册
                    DialogUtil.showWarningDialog(RegistActivity.this, String.format(getResources().getString(R.string.reg_this_phone_regist_ed_toast),result.resultCode),
                            Toast.LENGTH_SHORT, 0, offsetY);
                }else{
                    requestValidCodeForUser();
                }
            }else if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_DATA_NOT_EXISTS.code)||result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_PHONE_NUMBER_NO_EXIST.code)){// 找不到当前手机号
                // Not-found codes block reset mode with a hint to register first, while register
                // mode goes on to request the code.
                if(regOrRepass == 2){// 当前手机号不存在
                    DialogUtil.showWarningDialog(RegistActivity.this, "该手机号还没有注册，快去注册吧!",
                            Toast.LENGTH_SHORT, 0, offsetY);
                }else if(regOrRepass == 1){
                    requestValidCodeForUser();
                }
            }else if(regOrRepass == 1){
                requestValidCodeForUser();
            }
        }else if(result.action.equals("auth_code")){
            // The countdown started when the request was sent, so these branches only log or warn.
            // A not-found reply is the only one that tells the user anything.
            if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)){
            	Logs.i("发送验证码:可能成功");
            }else if(result.resultCode.equals(SQBConfig.ResponseStatus.SC_VERIFICATION_CODE_TIME_OUT.code)){
            	// 超时不做处理
            }else if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_DATA_NOT_EXISTS.code)||result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_PHONE_NUMBER_NO_EXIST.code)){// 找不到当前手机号
                DialogUtil.showWarningDialog(RegistActivity.this, "该手机号还没有注册，快去注册吧!",Toast.LENGTH_SHORT, 0, offsetY);
            }else{
                Logs.i("发送验证码:可能失败");
            }
        }else if(result.action.equals("password")){// 重置密码
            // A successful reset shows a long warning and closes the screen; every failure leaves
            // it open for another try.
            if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)){
                DialogUtil.showWarningDialog(RegistActivity.this, getResources().getString(R.string.repassword_modify_success),Toast.LENGTH_LONG, 0, offsetY);
                this.finish();
            }else if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_PHONE_NUMBER_NO_EXIST.code)|| result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_USER_ID_NO_EXIST.code)){// 当前手机号不存在
                DialogUtil.showWarningDialog(RegistActivity.this, "该手机号还没有注册，快去注册吧!",Toast.LENGTH_SHORT, 0, offsetY);
            }else if(result.resultCode.equals(SQBConfig.ResponseStatus.SC_VERIFICATION_CODE_TIME_OUT.code)){
                DialogUtil.showWarningDialog(RegistActivity.this, "验证码失效!", Toast.LENGTH_SHORT, 0, offsetY);
            }else{
                DialogUtil.showWarningDialog(RegistActivity.this, String.format(getResources().getString(R.string.repassword_modify_fail), result.resultCode),Toast.LENGTH_SHORT, 0, offsetY);
            }
        }

    }
    /**
     * 更新验证码倒计时信息
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                countdown--;
                Logs.i("Handler-countdown=" + countdown);
                // At zero the timer stops, and the label becomes "重新发送" on an orange background,
                // the text onClick reads as the resend state.
                if (countdown <= 0) {
                    if (smsTimer != null) {
                        smsTimer.cancel();
                        smsTimer = null;
                    }
                    tvValidCode.setClickable(true);
                    tvValidCode.setText("重新发送");
                    tvValidCode.setTextColor(getResources().getColor(R.color.white));
                    tvValidCode.setBackgroundResource(R.drawable.sel_login_orange_glo);
                } else {
                    // While running, the label shows the seconds left on a grey background.
                    tvValidCode.setText(String.format("剩余%d秒", countdown));
                    tvValidCode.setTextColor(getResources().getColor(R.color.white));
                    tvValidCode.setBackgroundResource(R.drawable.sel_grey_glo);
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 验证码倒计时。每秒更新一次
     */
    private TimerTask updateTextTask ;
    /**
     * Builds a fresh task on each call. Its run executes on the Timer thread and only posts a
     * message, so every view change happens in the handler.
     */
    private void updatetask(){
        updateTextTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }
    /**
     * recoverAction 恢复注册按钮为可用状态
     */
    private void recoverAction(){
        // Re-enables submit; called on network failures and on every registration reply.
        btnReg.setEnabled(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Opens the analytics page session; onPause closes it with the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page session and session timing begun in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
