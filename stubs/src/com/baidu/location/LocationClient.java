/*
 * Stand-in for the location SDK's client (not served by any registry; a device service).
 * It lets the app's code run: start and stop only mark the state, and no fix is made up,
 * so the app keeps its default coordinates.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }
	public void setLocOption(LocationClientOption option) { this.option = option; }
	public String getVersion() { return "stand-in"; }
	public void start() { started = true; }
	public void stop() { started = false; }
}
