/*
 * Holds one scan-for-points record that Gson reads from the JSON keys named in @SerializedName,
 * with every value kept as a string. The display methods turn those strings into Chinese list
 * text, tinting price and points with HTML font tags. Before use, getBuyAddress, getBuyPrice and
 * getPoint trim the raw values. getBuyTime and getBuyTime2 hand the two time strings to TimeUtil
 * formatters chosen by a format code.
 */
package com.weltanix.saoqianbao.entity;

import com.google.gson.annotations.SerializedName;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.TimeUtil;

import java.io.Serializable;

public class SaomScore implements Serializable {

	private static final long serialVersionUID = -1105126988346030413L;
	
	@SerializedName("userCodeRecordId")
	public String userCodeRecordId = "";//记录id
	@SerializedName("type")
	public String scoreType = "0";  //类型
	
	@SerializedName("brand") 
	public String brand = "";//品牌
	@SerializedName("product") 
	public String product = "";//产品
	@SerializedName("productPackage") 
	public String productPackage = "";//包装
	@SerializedName("point") 
	public String point = "0";//本次获得积分
	@SerializedName("pointValue")
	public String pointValue = "0";//折合人民币金额
	@SerializedName("userPoint") 
	public String userPoint = "0";//剩余积分
	@SerializedName("awardPoint") 
	public String awardPoint = "0";//赠送积分
	@SerializedName("buyPrice")
	public String buyPrice = "0";
	/**
	 * No default is set here, so this may stay null. getAccountBookListItemShow checks it with
	 * isNullOrEmpty before calling getBuyAddress.
	 */
	@SerializedName("buyAddress")
	public String buyAddress;
	@SerializedName("buyTime")
	public String buyTime = "";
	
	/**
	 * Filled from the JSON key time, apart from buyTime, which comes from buyTime.
	 */
	@SerializedName("time") 
	public String buyTime2 = "";
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[userCodeRecordId]"+userCodeRecordId);
		sb.append(" , [brand]"+brand);
		sb.append(" , [product]"+product);
		sb.append(" , [productPackage]"+productPackage);
		sb.append(" , [point]"+point);
		sb.append(" , [userPoint]"+userPoint);
		sb.append(" , [awardPoint]"+awardPoint);
		return sb.toString();
	}
	
	/**
	 * Code 1 picks getDateBySecondF1 and code 3 picks getDateBySecondF2. Code 0 and any other
	 * code, 2 included, fall back to getDateBySecond.
	 */
	public String getBuyTime(int formatType)
	{
		if(formatType==0)
			return TimeUtil.getDateBySecond(buyTime);
		else if(formatType==1)
			return TimeUtil.getDateBySecondF1(buyTime);
		else if(formatType==3)
			return TimeUtil.getDateBySecondF2(buyTime);
		else 
			return TimeUtil.getDateBySecond(buyTime);
	}
	
	public String getBuyTime2(int formatType)
	{
		if(formatType==0)
			return TimeUtil.getDateBySecond(buyTime2);
		else if(formatType==1)
			return TimeUtil.getDateBySecondF1(buyTime2);
		else if(formatType==3)
			return TimeUtil.getDateBySecondF2(buyTime2);
		else 
			return TimeUtil.getDateBySecond(buyTime2);
	}
	
	/**
	 *  记账本列表项文字：购买地点、产品、花费、扫码获得的积分及折合金额
	 */
	public String getAccountBookListItemShow() {

		StringBuilder retVal = new StringBuilder(100);
		retVal.delete(0, Integer.MAX_VALUE);
		// With an address, the sentence adds the place and the price. Without one, it drops both
		// and breaks the line before the points. The literal 1 sits between product and package,
		// so product X with package 桶 reads X1桶.
		if(!StringUtil.isNullOrEmpty(buyAddress)){
			retVal.append("您在");
			retVal.append(getBuyAddress());
			retVal.append("购买了");
			retVal.append(product);
			retVal.append("1");
			
			retVal.append(productPackage);
			retVal.append("花费");
			retVal.append("<font color=#FF5000>");
			retVal.append(getBuyPrice());
			retVal.append("元</font>");
			retVal.append(" 扫码获得 ");
			retVal.append("<font color=#FF5000>");
			retVal.append(getPoint());
			retVal.append("积分</font>");
			retVal.append("(");
			retVal.append(pointValue);
			retVal.append("元)");
		}
		else
		{
			retVal.append("您购买了");
			retVal.append(product);
			retVal.append("1");
			
			retVal.append(productPackage);
			retVal.append("\r\n 扫码获得 ");
			retVal.append("<font color=#FF5000>");
			retVal.append(getPoint());
			retVal.append("积分</font>");
			retVal.append("(");
			retVal.append(pointValue);
			retVal.append("元)");
		}
		
		return retVal.toString();
	}
	/**
	 *  您通过完善性别信息获得了<font color=#FF5000>0.2积分</font>奖励
	 */
	public String getPerfectInfoAward()
	{
		StringBuilder retVal = new StringBuilder(100);
		retVal.delete(0, Integer.MAX_VALUE);
		retVal.append("您通过完善");
		
		// A non-numeric scoreType makes parseInt throw NumberFormatException. Codes other than 4
		// to 7 add no field name, giving 您通过完善获得了….
		int infoType = Integer.parseInt(scoreType);
		switch (infoType) {
		case 4:
			retVal.append("性别信息");
			break;
		case 5:
			retVal.append("出生日期");
			break;
		case 6:
			retVal.append("身份证信息");
			break;
		case 7:
			retVal.append("居住地信息");
			break;
		default:
			break;
		}
		retVal.append("获得了");
		retVal.append("<font color=#FF5000>");
		retVal.append(getPoint());
		retVal.append("积分</font>");
		retVal.append("奖励");
		
		return retVal.toString();
	}
	/**
	 * 地址名称补充
	 * @return
	 */
	public String getBuyAddress(){
		// The exact name 其它地点 is kept whole. 其它大型超市 loses the longer prefix and becomes 超市. Any
		// other 其它 prefix is cut alone. replace removes every occurrence, not only the leading
		// one.
		if(buyAddress.equals("其它地点"))
			return buyAddress;
		else if(buyAddress.startsWith("其它大型"))
			return buyAddress.replace("其它大型", "");
		else if(buyAddress.startsWith("其它")){
			return buyAddress.replace("其它", "");
		}else{
			return buyAddress;
		}

	}
	/**
	 * 去掉金额小数点后的0
	 * @return
	 */
	public String getBuyPrice(){
		String show = "";
		// Zero written as 0, 0.0 or 0.00 shows as empty text. 12.00 becomes 12, 12.30 becomes
		// 12.3, and 12.35 or 12 stay as they are.
		if(!StringUtil.isNullOrEmpty(buyPrice)){//去掉小数点后的零
			if(buyPrice.equals("0.00")||buyPrice.equals("0.0")||buyPrice.equals("0")){
				show = "";
			}else{
				int dotIndex = buyPrice.indexOf(".");
				if(dotIndex==-1){
					show = buyPrice;
				}else{
					String fraction = buyPrice.substring(dotIndex+1);
					if(fraction.equals("0")||fraction.equals("00"))//.00或.0
						show = buyPrice.substring(0,dotIndex);
					else if(fraction.length()==2&&fraction.substring(1, 2).equals("0"))//.30 
						show = buyPrice.substring(0,dotIndex+2);
					else{
						show = buyPrice;
					}
				}
			}
		}
		
		return show;
	}
	
	private String getPoint(){
		// A point value that is not numeric throws NumberFormatException out of both display
		// methods.
		double value = Double.parseDouble(point);
		return StringUtil.formatDoubleValue(value);
	}
}
