/*
 * Stand-in for the scanner's inactivity timer (not served by any registry). It never
 * finishes the host activity, so its calls have nothing to do.
 */
package com.dtr.zxing.utils;

import android.support.v4.app.Fragment;

public class InactivityTimer {
	public InactivityTimer(Fragment fragment) {
	}

	public void onActivity() { }
	public void onPause() { }
	public void onResume() { }
	public void shutdown() { }
}
