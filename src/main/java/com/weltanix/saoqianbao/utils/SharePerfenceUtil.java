/*
 * Reads and writes single values in a named private SharedPreferences file. Only Boolean, Long and
 * String are kept, and other types are stored as text.
 */
package com.weltanix.saoqianbao.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePerfenceUtil {
	/**
	 * Boolean and Long are stored natively, and null removes the key. Anything else is stored via
	 * toString, so an Integer 5 becomes "5" and must be read back with String.class. `apply`
	 * writes asynchronously.
	 */
	public static void setMySP(Context ctx, String spName, String key, Object value) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		editor.apply();
	}

	/**
	 * 未保存时：Boolean为false，Long为0，String为""
	 */
	public static Object getMySP(Context ctx, String spName, String key, Class<?> type) {
		// Any type other than Boolean.class or Long.class reads a string.
		SharedPreferences sp = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
		if (type == Boolean.class) {
			return sp.getBoolean(key, false);
		} else if (type == Long.class) {
			return sp.getLong(key, 0L);
		}
		return sp.getString(key, "");
	}

	/**
	 * The fourth parameter is not read.
	 */
	public static void delKeyMySP(Context ctx, String spName, String key, String unused) {
		ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).apply();
	}
}
