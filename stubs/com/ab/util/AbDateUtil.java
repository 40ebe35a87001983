/* Stand-in for AndBase's date helper. */
package com.ab.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AbDateUtil {

	public static String getStringByFormat(long milliseconds, String format) {
		try {
			return new SimpleDateFormat(format).format(milliseconds);
		} catch (Exception e) {
			return null;
		}
	}

	public static Date getDateByFormat(String strDate, String format) {
		try {
			return new SimpleDateFormat(format).parse(strDate);
		} catch (Exception e) {
			return null;
		}
	}

	/** strDate is "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm". Today in an earlier hour: 今天HH:mm; this hour: N分钟前 or 刚刚; otherwise outFormat. */
	public static String formatDateStr2Desc(String strDate, String outFormat) {
		try {
			Date date = getDateByFormat(strDate, "yyyy-MM-dd HH:mm:ss");
			if (date == null) {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(strDate);
			}
			Calendar then = Calendar.getInstance();
			then.setTime(date);
			Calendar now = Calendar.getInstance();
			boolean sameDay = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
					&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
			if (sameDay && now.get(Calendar.HOUR_OF_DAY) == then.get(Calendar.HOUR_OF_DAY)) {
				long minutes = (now.getTimeInMillis() - then.getTimeInMillis()) / 60000;
				return minutes <= 0 ? "刚刚" : minutes + "分钟前";
			}
			if (sameDay && now.get(Calendar.HOUR_OF_DAY) > then.get(Calendar.HOUR_OF_DAY)) {
				return "今天" + new SimpleDateFormat("HH:mm").format(date);
			}
			return new SimpleDateFormat(outFormat).format(date);
		} catch (Exception e) {
			return strDate;
		}
	}
}
