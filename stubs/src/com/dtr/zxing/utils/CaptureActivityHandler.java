/*
 * Stand-in for the scanner's decode handler (drives the camera device, not served by any
 * registry). Without a camera no preview frame arrives, so it only takes the restart message.
 */
package com.dtr.zxing.utils;

import android.os.Handler;
import android.os.Looper;

import com.dtr.zxing.camera.CameraManager;
import com.weltanix.saoqianbao.fragment.SaoMoneyFragment;

public class CaptureActivityHandler extends Handler {
	public CaptureActivityHandler(SaoMoneyFragment fragment, CameraManager cameraManager, int decodeMode) {
		super(Looper.getMainLooper());
	}

	public void quitSynchronously() {
		removeCallbacksAndMessages(null);
	}
}
