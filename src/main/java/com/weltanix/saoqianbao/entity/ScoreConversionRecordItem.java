/*
 * Holds one conversion entry's product name, score, time and place, and builds display sentences
 * from them.
 */
package com.weltanix.saoqianbao.entity;

import com.weltanix.saoqianbao.utils.StringUtil;

public class ScoreConversionRecordItem {

	public String brandToProductName;
	
	public String brandGetScore;
	
	public String getScoreTime;
	
	public String getBrandGetScore() {
		return "购买“ " + brandToProductName + "”扫码获得" + this.brandGetScore + "积分";
	}
	
	public String getScoreAddress;
	
	/**
	 *  记账本列表项文字，有获得地点时显示购买地点与花费
	 */
	public String getAccountBookListItemShow(){
		// Only the presence of getScoreAddress is checked. Place, price and the 0.1元 figure are
		// fixed text, so only the name and score vary.
		if(!StringUtil.isNullOrEmpty(getScoreAddress))
		return "您在物美超市购买了" + brandToProductName + "1桶花费3元" + " " + " 扫码获得积分 " + brandGetScore + "积分（0.1元）";
		else
			return "您购买了" + brandToProductName + "1桶\r\n " + " 扫码获得积分 " + brandGetScore + "积分（0.1元）";
	}
}
