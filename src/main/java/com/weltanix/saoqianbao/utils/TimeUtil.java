/*
 * Converts between Unix-second strings, Date values and display patterns. A new SimpleDateFormat
 * in Locale.CHINA is used for each call, in the default time zone. A failed parse yields null
 * internally, and each public method maps that to "", the original text or 0.
 */
package com.weltanix.saoqianbao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * A fresh formatter per call means no formatter is shared between threads.
	 */
	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 秒 -> 指定格式，空或非数字为"" */
	private static String bySecond(String seconds, String pattern) {
		try {
			// Seconds are multiplied by 1000 into milliseconds. Null, blank or non-numeric input
			// throws inside the try and gives "".
			return format(pattern, new Date(1000L * Long.parseLong(seconds.trim())));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getCurrentTimeFormatYMDHMS() {
		return format(YMDHMS, new Date());
	}

	public static String getTimeFormat(long millis) {
		return format(YMDHMS, new Date(millis));
	}

	public static String getDateBySecond(String seconds) {
		return bySecond(seconds, "yyyy-MM-dd");
	}

	public static String getDateBySecondF1(String seconds) {
		return bySecond(seconds, "yyyy.MM.dd");
	}

	public static String getDateBySecondF2(String seconds) {
		return bySecond(seconds, "yyyy年MM月dd日 HH:mm");
	}

	/**
	 * 日期 -> 秒，pattern为null时为"yyyy年MM月dd日"，出错为""
	 */
	public static String getSecondByDateFormat(String date, String pattern) {
		Date d = parse(pattern == null ? "yyyy年MM月dd日" : pattern, date);
		// Milliseconds are divided by 1000, dropping any fraction of a second.
		return d == null ? "" : String.valueOf(d.getTime() / 1000);
	}

	/**
	 * 生日显示为"yyyy年MM月dd日"，解析不了的原样返回
	 */
	public static String getFormatYMD(String date) {
		if (date == null) {
			return "";
		}
		// "yyyy-M-d" accepts one or two digit fields, so "1990-5-1" becomes "1990年05月01日". The
		// Chinese pattern is tried second.
		Date d = parse("yyyy-M-d", date);
		if (d == null) {
			d = parse("yyyy年M月d日", date);
		}
		return d == null ? date : format("yyyy年MM月dd日", d);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd HH:mm"
	 */
	public static String getFormatYMDHM(String time) {
		if (time == null) {
			return "";
		}
		Date d = parse(YMDHMS, time);
		return d == null ? time : format("yyyy-MM-dd HH:mm", d);
	}

	/**
	 * 比当前时间晚返回1，否则-1（解析不了为0）
	 */
	public static int compareTimeByCurrentTime(String ymd) {
		Date d = parse("yyyy年M月d日", ymd);
		if (d == null) {
			return 0;
		}
		// The date parses to midnight, so today's date, or a time equal to now, gives -1.
		return d.after(new Date()) ? 1 : -1;
	}
}
