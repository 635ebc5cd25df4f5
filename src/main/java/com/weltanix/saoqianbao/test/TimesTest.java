/*
 * Converts between epoch seconds and formatted date strings, and compares two parsed dates.
 * `getDateBySecond` turns seconds into a yyyy-MM-dd string, and `main` feeds it the current time
 * before running parse-and-compare checks.
 */
package com.weltanix.saoqianbao.test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimesTest {

	/**
	 * Takes a String or a Long. Any other type leaves the value at 0 and formats the epoch
	 * instant.
	 */
	public static String getDateBySecond(Object second) {
		long secondValue = 0;
		if (second instanceof String) {
			// A non-numeric String throws `NumberFormatException`.
			secondValue = Long.parseLong(""+second);
		}
		if (second instanceof Long) {
			secondValue = (Long) second;
		}
		
		// Seconds are multiplied by 1000 because `Date` takes milliseconds. The date is formatted
		// in the default time zone.
		Date date = new Date(1000 * secondValue);
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		String ymdTime = format.format(date);
		return ymdTime;
	}
	
	public static void main(String[] args) {
		System.out.println("-1-------------------------------");
		long currentTimes = System.currentTimeMillis()/1000;
		String ymdTime = getDateBySecond(currentTimes);
		System.out.println(ymdTime);
		
		System.out.println("-2---当前时间年月日----------------------------");
		Calendar now = Calendar.getInstance(); 
		int year = now.get(Calendar.YEAR);
		// `Calendar.MONTH` counts from 0, hence the +1.
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		System.out.println("当前时间："+year+"年"+month+"月"+day+"日");
		
		System.out.println("----根据  2014年8月13日   返回   秒数------------------");
		String str11 = "2014年8月13日 16:52";
		// When parsing, MM also accepts the single digit "8".
		SimpleDateFormat sdf11 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		try {
			Date date11 = sdf11.parse(str11);
			long time11 = date11.getTime();
			System.out.println(str11 + " 对应的秒 " + (time11/1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		System.out.println("判断2个时间大小");
		//此处作简化，只比较年、月、日部分，并不比较时、分、秒部分
		String str21 = "2014年8月12日 16:52";
		String str22 = "2014年8月12日";
		// `parse` with this date-only pattern ignores the trailing " 16:52", so both dates become
		// midnight of the same day and the else branch prints.
		SimpleDateFormat sdf21 = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			Date date21 = sdf21.parse(str21);
			Date date22 = sdf21.parse(str22);
			if (date21.getTime() > date22.getTime()) {
				System.out.println("第一个时间在第二个时间之后");
			} else {
				System.out.println("第一个时间在第二个时间之前或相等");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
