/*
 * Converts a year-month-day string into epoch seconds returned as text, and declares the
 * tag-and-message log overloads that the other utilities call.
 */
package cn.nordenex.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ToolUtils {

	public static void log_e(String msg) {
	}

	public static void log_e(String tag, String msg) {
	}

	public static void log_e(String tag, String msg, Exception e) {
	}

	public static void log_i(String tag, String msg) {
	}

	public static void log_w(String tag, String msg) {
	}

	public static void log_d(String tag, String msg) {
	}
	
	
	/**
	 * 返回时间戳（秒）
	 */
	public static String getMillisFromdateStr(String time_str) {
		if (time_str == null) return null; // no date set yet (the profile asked for after registration)
		try {
			// The date is parsed as midnight in the default time zone. The formatted round trip
			// below only logs and does not change the result.
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = format.parse(time_str);
			calendar.setTime(date);
			// The result uses integer division, which truncates, so 1234567890 ms would become
			// "1234567".
			long millis = calendar.getTimeInMillis();
			Log.e("debug", time_str + " = 时间转化后的毫秒数为：" + calendar.getTimeInMillis());
			Date millisDate = new Date(millis);
			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String formattedTime = timeFormat.format(millisDate);
			Log.e("debug", "毫秒数转化后的时间为：" + formattedTime);
			
			// 毫秒数转换为秒数
			return String.valueOf(calendar.getTimeInMillis() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// This is reached when time_str does not match yyyy-MM-dd, so callers get null both for
		// null input and for text that cannot be parsed.
		return null;
	}
}
