/*
 * Plain holder for a bank's name, id and card type code.
 */
package com.weltanix.saoqianbao.entity;

public class BanksData {

	public String bankName;
	
	public String bankId;
	
	public String bankType; //"0": 其他，"1": 贷记卡，"2": 借记卡
}
