/*
 * Stand-in for the scanner's beep and vibration (a device side, not in zxing's core package
 * on the registry): a log line for each successful decode.
 */
package com.google.zxing.client.android;

import android.support.v4.app.Fragment;
import android.util.Log;

public class BeepManager {
	public BeepManager(Fragment fragment) {
	}

	public void playBeepSoundAndVibrate() {
		Log.d("BeepManager", "beep");
	}
}
