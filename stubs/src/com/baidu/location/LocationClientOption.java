/*
 * Stand-in for the location SDK's options (not served by any registry): it only keeps the values.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

	String prodName;
	boolean needAddress;
	int scanSpan;
	LocationMode mode;
	String coorType;

	public void setProdName(String prodName) { this.prodName = prodName; }
	public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
	public void setLocationMode(LocationMode mode) { this.mode = mode; }
	public void setCoorType(String coorType) { this.coorType = coorType; }
}
