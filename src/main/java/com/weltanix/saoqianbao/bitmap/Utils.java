/*
 * Small helpers for memory and bitmap size.
 */
package com.weltanix.saoqianbao.bitmap;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

public class Utils {
	/** 可用内存（MB） */
	public static int getMemoryClass(Context context) {
		// The per-app heap limit in megabytes, from ActivityManager.
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	public static int getBitmapSize(Bitmap bitmap) {
		// Bytes held by the bitmap's pixels, e.g. 4 per pixel in ARGB_8888.
		return bitmap.getByteCount();
	}

	/** Froyo之前的版本才需要关闭keep-alive */
	public static void disableConnectionReuseIfNecessary() {
	}
}
