/*
 * Stand-in for the scanner's camera driver (a device, not served by any registry).
 * This host has no camera: openDriver reports that with an IOException, nothing is
 * previewed and the torch call does nothing. Codes are decoded through the album path.
 */
package com.dtr.zxing.camera;

import java.io.IOException;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public class CameraManager {
	private Camera camera;

	public CameraManager(Context context) {
	}

	public boolean isOpen() {
		return camera != null;
	}

	/**
	 * Always throws; the real driver opens the camera.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		throw new IOException("no camera on this host");
	}

	public Camera getCamera() {
		return camera;
	}

	public Point getCameraResolution() {
		return new Point();
	}

	public void setTorch(Camera camera, boolean on) {
	}

	public void closeDriver() {
		camera = null;
	}
}
