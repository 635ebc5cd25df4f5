/*
 * Stand-in for the analytics SDK (not served by any registry): each call is a log line, nothing else.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/**
	 * Only logs, where the real agent records analytics.
	 */
	public static void onResume(Context context) { Log.d(TAG, "onResume " + context.getClass().getSimpleName()); }
	public static void onPause(Context context) { Log.d(TAG, "onPause " + context.getClass().getSimpleName()); }
	public static void onPageStart(String page) { Log.d(TAG, "onPageStart " + page); }
	public static void onPageEnd(String page) { Log.d(TAG, "onPageEnd " + page); }
	public static void onEvent(Context context, String event) { Log.d(TAG, "onEvent " + event); }
}
