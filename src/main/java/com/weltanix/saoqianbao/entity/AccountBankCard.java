/*
 * Bank or payment account read from JSON through SerializedName keys, plus a helper that masks the
 * account number for display.
 */
package com.weltanix.saoqianbao.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountBankCard implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Masks the number by keeping a head and a tail. Type 1 keeps 3 and 3, so 1021234567 gives
     * 102****567. Types 0 and 2 keep 5 and 4, so 6227008312345678 gives 62270****5678. Any other
     * type gives only ****. accountNumber must be non-null and at least 3 characters long for type
     * 1, or 5 for types 0 and 2, or substring throws.
     */
    public String getAccountNumber(int type) {
        String returnStr = "";
        switch (type) {
        case 1: {// 短的： 102
            String head = accountNumber.substring(0, 3);
            String tail = accountNumber.substring(accountNumber.length() - 3, accountNumber.length());
            head += "****";
            head += tail;
            returnStr = head;
            break;
        }
        case 0:
        case 2:{// 长的： 6227 0083 ****
            String head = accountNumber.substring(0, 5);
            String tail = accountNumber.substring(accountNumber.length() - 4, accountNumber.length());
            head += "****";
            head += tail;
            returnStr = head;
            break;
        }

        default:
            returnStr = "****";
            break;
        }
        return returnStr;
    }
    
    @SerializedName("accountId")
	public String accountId;
    
    /**
     * JSON key idNumber fills userCardNo, and truename fills accountName.
     */
    @SerializedName("idNumber")
	public String userCardNo;
	
    @SerializedName("type")
	public String accountType;
	
    @SerializedName("account")
	public String accountNumber;
	
    @SerializedName("bank")
	public String bank;
	
    @SerializedName("bankName")
	public String bankName;
    
    @SerializedName("truename")
	public String accountName;
        
    @SerializedName("isDefault")
    public String isDefault;
    
}
