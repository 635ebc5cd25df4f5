/*
 * Holds the signed-in user's profile, payment cards, account-book totals and notification
 * switches, filled by Gson from the mapped JSON keys. sharedUserInfo creates one shared instance
 * lazily. operateUserInfos copies id, name and mobile from a TabSqbUserInfos row into that shared
 * instance, not into the object it is called on. clear nulls those same three fields on its own
 * object. The other methods derive display strings: a masked phone, a gender label and an avatar
 * URL for a chosen size.
 */
package com.weltanix.saoqianbao.entity;

import com.google.gson.annotations.SerializedName;
import com.weltanix.saoqianbao.db.dto.TabSqbUserInfos;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfos implements Serializable {

	/**
	 * Created on the first sharedUserInfo call and returned on every later call. Nothing here sets
	 * it back to null.
	 */
	private static UserInfos _instance = null;
	private static final long serialVersionUID = 1L;
	
	public long id;

	@SerializedName("userId")
	public String userId;
	@SerializedName("nickname")
	public String userNickName;
	@SerializedName("mobile")
	public String userPhone;
	@SerializedName("gender")
	public String userGender;
	@SerializedName("birthday")
	public String userBirth;
	@SerializedName("email")
	public String email;
	public String userAccount;//钱宝帐号
	@SerializedName("idNumber")
	public String userIDNO;
	public String userpass;//钱宝密码
	@SerializedName("address")
	public String userAddress;//地址

	public String sqbLevel;//等级
	/**等级值*/
	public String sqbLevelScore;//等级值
	
	/**用户图像前缀*/
	public String avatarDomain;//用户图像的前缀
	/**用户头像服务器地址，以逗号分隔开，分别 大、中、小 图像*/
	@SerializedName("portrait")
	public String avatarUrl = "";//以逗号分隔开，分别 大、中、小 图像
	
	
	public CardInfos userCardDef;
	@SerializedName("point")
	public String point = "0";

	public List<AccountBankCard> cardIdAlipayList = new ArrayList<AccountBankCard>();
	public List<AccountBankCard> cardIdBankList = new ArrayList<AccountBankCard>();
	public AccountBankCard accountCardAlipayDef;
	public AccountBankCard accountCardBankDef;
	
	/**------------------- 记账本统计-------------------*/
	/**总积分*/
	@SerializedName("pointTotal")
	public String pointTotal = "0";
	/**积分总额度*/
	@SerializedName("pointValue")
	public String pointValue = "0";
	/**支付宝收款总额度*/
	@SerializedName("chargeAlipay")
	public String chargeAlipay = "0";
	/**银行卡收款总额度*/
	@SerializedName("chargeBank")
	public String chargeBank = "0";
	/**手机充值卡收款总额度*/
	@SerializedName("chargePhoneCard")
	public String chargePhoneCard = "0";
	/**总额度，即积分额度＋支付宝额度＋银行额度 */
	public String moneyAmount = "0";
	public List<BrandScore> brandScoreList = new ArrayList<BrandScore>();//品牌积分
	
	@SerializedName("toggleSqbNotice")
	public String onOffToggleSqbNotice = "1";//扫钱宝小红人提示开关:默认打开1  关闭0

	@SerializedName("toggleMessage")
	public String onOffToggleMessage = "1";//消息提醒开关:默认打开1  关闭0
	@SerializedName("toggleAcceptNotice")
	public String onOffToggleAcceptNotice = "1";//出让提醒开关:默认打开1  关闭0
	
	public static UserInfos sharedUserInfo() {
		if (_instance == null)
			_instance = new UserInfos();
		return _instance;

	}
	
	/**
	 * 获取指定规格用户图像URL
	 * @param key big[大图]、middle[中图]、small[小图]
	 */
	public String getImageURL(String key)
	{
		String retVal = "";
		try{
			// The stripped text is written back into avatarUrl. So a JSON-style list like
			// ["a.jpg","b.jpg","c.jpg"] becomes a.jpg,b.jpg,c.jpg, and key middle yields
			// avatarDomain followed by b.jpg. A part count other than three gives an empty string.
			// A key outside big, middle and small appends the text null.
			avatarUrl = avatarUrl.replace("\\", "").replace("[", "").replace("]", "").replace("\"", "");
			String[] images = avatarUrl.split(",");
			if(images!=null&&images.length==3){
				Map<String, String> map = new HashMap<String,String>();
				map.put("big", images[0]);
				map.put("middle", images[1]);
				map.put("small", images[2]);
				retVal = avatarDomain + map.get(key);
			}
		}catch (Exception e) {
		}
		
		return retVal;
	}
	
	public void clear()
	{
		userId = null;
		userNickName = null;
		userPhone = null;
	}
	
	/**
	 * 手机号中间4位隐藏
	 */
	public String getHidePhone()
	{
		// Each digit with three digits just before it and four just after is starred, so
		// 12345678901 becomes 123****8901. Numbers under eight digits come back unchanged.
		return StringUtil.isNullOrEmpty(userPhone)?"":userPhone.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*");
	}
	
	/**
	 * 性别：1男  0女
	 * @return
	 */
	public String getGender()
	{
		// Only 0 maps to 女. Any other non-empty value, not just 1, gives 男.
		return StringUtil.isNullOrEmpty(userGender)?"":(userGender.equals("0")?"女":"男");
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("UserInfos ");
		sb.append("[userId="+userId);
		sb.append(" , userNickName="+userNickName);
		sb.append(" , userPhone="+userPhone);
		// Uses the same rule: every value except 0 prints as 1男.
		sb.append(" , userSex="+((!userGender.equals("0"))?"1男":"0女"));
		sb.append(" , avatarDomain="+avatarDomain);
		sb.append(" , avatarUrl(small)="+getImageURL("small"));
		
		sb.append(" , ");
		sb.append(" , ");
		sb.append(" , ");
		sb.append(" , ");
		sb.append(" , ");
		sb.append(" , ");
		sb.append(" , ");
		sb.append("]");
		return sb.toString();
	}
	
	public void operateUserInfos(TabSqbUserInfos tabUserInfos) {
		sharedUserInfo().userId = tabUserInfos.userId;
		sharedUserInfo().userNickName = tabUserInfos.userName;
		sharedUserInfo().userPhone = tabUserInfos.userMobile;
	}
}
