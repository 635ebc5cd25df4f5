/*
 * Stand-in for the scanner's inactivity timer (not served by any registry). It never
 * finishes the host activity; the calls only keep the last activity time.
 */
package com.dtr.zxing.utils;

import android.support.v4.app.Fragment;

public class InactivityTimer {
	private long lastActivity = System.currentTimeMillis();

	public InactivityTimer(Fragment fragment) {
	}

	public void onActivity() { lastActivity = System.currentTimeMillis(); }
	public void onPause() { }
	public void onResume() { onActivity(); }
	public void shutdown() { }
}
