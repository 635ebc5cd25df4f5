/*
 * Plain card holder with the number, names and a default-card flag; flag starts at 1.
 */
package com.weltanix.saoqianbao.entity;

public class CardInfos{
	
	public String cardNumber;

	public String cardToCardID;

	public String cardOpenName;
	
	public String cardYHName;

	public String persionName;

	public boolean isDefCard;

	// flag 用来标示是添加还是已绑卡
     public int flag = 1; // 已绑卡
}
