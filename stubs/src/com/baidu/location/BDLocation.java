/*
 * Stand-in for the location SDK's fix (not served by any registry). The stand-in client
 * makes up no fix, so no instance is ever handed to a listener; the type codes are compile-time ints.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private float radius;
	private int locType;

	public String getTime() { return ""; }
	public int getLocType() { return locType; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public float getRadius() { return radius; }
	public String getAddrStr() { return ""; }
	public float getSpeed() { return 0; }
	public int getSatelliteNumber() { return 0; }
	public float getDirection() { return 0; }
	public int getOperators() { return 0; }
}
