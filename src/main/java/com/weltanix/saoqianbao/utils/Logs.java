/*
 * Static logging helpers gated by `isDebug`: `i` and `d` write at info level, `e` writes at error
 * level, and each falls back to standard output or standard error when android.util.Log throws, as
 * it does off a device.
 */
package com.weltanix.saoqianbao.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logs {
	private static final String TAG = "SQB";
	/**
	 * A public mutable switch; setting it to false silences every method here.
	 */
	public static boolean isDebug = true;

	public static void i(String msg) {
		d(TAG, msg);
	}

	public static void i(Class<?> cls, String msg) {
		d(cls.getSimpleName(), msg);
	}

	public static void e(String msg) {
		if (isDebug) {
			try {
				// The concatenation turns a null message into the text "null".
				Log.e(TAG, "" + msg);
			} catch (Throwable t) {
				System.err.println(TAG + ": " + msg);
			}
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			try {
				Log.i(tag, "" + msg);
			} catch (Throwable t) {
				// 不在Android上（test包中的main）
				System.out.println(tag + ": " + msg);
			}
		}
	}
}
