/*
 * Stand-in for the location SDK's options (not served by any registry): the stand-in client
 * makes no fix, so the options are taken and not kept.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy }

	public void setProdName(String prodName) { }
	public void setIsNeedAddress(boolean needAddress) { }
	public void setScanSpan(int scanSpan) { }
	public void setLocationMode(LocationMode mode) { }
	public void setCoorType(String coorType) { }
}
