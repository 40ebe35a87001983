/*
 * Formats times as Chinese labels relative to the current date and maps a date string to its
 * weekday label.
 */
package com.qr.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDateUtil {

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** 列表里的时间: 今天 HH:mm, 昨天 HH:mm, 今年 MM-dd HH:mm, 更早 yyyy-MM-dd */
	public static String getChatTime(long millis) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		Date date = then.getTime();
		// Runs first, so a time late on the previous year's last day, viewed just after midnight,
		// shows the full date.
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		}
		// A future time in the same year gives a negative difference and falls through to MM-dd
		// HH:mm.
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return "今天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		if (days == 1) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	/** 日期是星期几, 如"周三"; 日期不对时为空 */
	public static String getWeekNumber(String date, String pattern) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(pattern).parse(date));
			// DAY_OF_WEEK runs 1 (Sunday) to 7, so Wednesday, 4, reads WEEK[3], 周三.
			return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			// A parse failure, a null date or a bad pattern all give "".
			return "";
		}
	}
}
