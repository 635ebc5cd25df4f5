/*
 * One exchange record from JSON, with getConversionMsg turning it into an HTML-style line for
 * display. The type picks the wording: 1 is a payout to Alipay with the account masked, 2 is a
 * bank payout with the card tail, and 3 is a phone top-up with the phone tail. The private helpers
 * do the masking.
 */
package com.weltanix.saoqianbao.entity;

import com.google.gson.annotations.SerializedName;
import com.weltanix.saoqianbao.utils.StringUtil;

public class ConversionRecordItem {

    @SerializedName("created")
    public String   conversionTime;

    @SerializedName("type")
    public int conversionType;
    
    @SerializedName("money")
    public String   conversionCashHowMany;
    
    /**
     * Bank label that stays in place when the record has no bank value.
     */
    @SerializedName("bank")
    public String accountName = "银行";
    
    @SerializedName("account")
    public String   account;

    /** 充值的手机号 */
    @SerializedName("phone")
    public String   fillFeePhoneNum;

    public String   conversionBankOrAlipay;
    @SerializedName("status")
    public String conversionStatus;
    @SerializedName("userExchangeRecordId")
    public String userExchangeRecordId;
    
    public ConversionRecordItem() {

    }

    /**
     * Types other than 1 to 3 get only the amount, and a null amount is appended as the text null.
     * Example: type 2, money 100, bank label 银行 and account 6227008312345678 give <html>兑换100元现金到
     * <font color=#000000>银行</font>  卡尾号<font color=#000000>5678</font></html>.
     */
    public String getConversionMsg() {
        StringBuilder sb = new StringBuilder(100);
        sb.delete(0, Integer.MAX_VALUE);
        sb.append("<html>兑换");
        sb.append(conversionCashHowMany);
        sb.append("元");

        if (conversionType == 1 || conversionType == 2) {
            sb.append("现金到  ");
            if (conversionType == 1) {
                sb.append("<font color=#000000>支付宝");
                sb.append(getAccountForAlipay());
                sb.append("</font>");
            } else {
                sb.append("<font color=#000000>");
                sb.append(accountName);
                sb.append("</font>");
                sb.append("  卡尾号<font color=#000000>");
                sb.append(getAccountForBank());
                sb.append("</font>");
            }
        } else if (conversionType == 3) {
            sb.append("充值卡到尾号<font color=#000000>");
            sb.append(getPhoneNumSuffix());
            sb.append("</font>的<font color=#000000>手机</font>");
        }
        // 状态值为5时显示：(信息有误)
        if("5".equals(conversionStatus)) {
            sb.append(" <font color=#FF0000>(信息有误)</font>");
        }
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * 需要手机的尾号
     */
    private String getPhoneNumSuffix() {
        // Numbers longer than 10 characters show only the last 4, so 12345678901 gives 8901;
        // shorter ones are returned whole.
        if ((!StringUtil.isNullOrEmpty(fillFeePhoneNum)) && fillFeePhoneNum.length() > 10) {
            return fillFeePhoneNum.substring(fillFeePhoneNum.length() - 4);
        }
        return fillFeePhoneNum;
    }

    /**
     * 支付宝账号只显示前三位
     */
    private String getAccountForAlipay() {
        // Accounts longer than 5 characters become the first 3 plus five stars, so user123 gives
        // use*****; shorter ones are returned whole.
        if ((!StringUtil.isNullOrEmpty(account)) && account.length() > 5) {
            String prefix = account.substring(0, 3);
            return prefix + "*****";
        }
        return account;
    }

    private String getAccountForBank() {
        // Accounts longer than 10 characters keep only the last 4; shorter ones are returned
        // whole.
        if ((!StringUtil.isNullOrEmpty(account)) && account.length() > 10) {
            return account.substring(account.length() - 4);
        }
        return account;
    }

}
