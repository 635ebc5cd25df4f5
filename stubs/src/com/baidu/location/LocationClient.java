/*
 * Stand-in for the location SDK's client (not served by any registry; a device service).
 * It lets the app's code run: no fix is made up, so the app keeps its default coordinates.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) { }
	public void setLocOption(LocationClientOption option) { }
	public String getVersion() { return "stand-in"; }
	public void start() { }
	public void stop() { }
}
