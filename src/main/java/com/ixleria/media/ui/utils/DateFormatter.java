/*
 * Formats epoch-millisecond timestamps, or the current time, as strings with a caller-given
 * SimpleDateFormat pattern.
 */
package com.ixleria.media.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

	static final String TAG = DateFormatter.class.getName();
	
	public static final TimeZone shanghaiZone = TimeZone.getTimeZone("Asia/Shanghai");

	public static String formatTimestamp(long timestamp, String timeFormat) {
		// A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared;
		// it uses the default time zone and locale, and an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat formator = new SimpleDateFormat(timeFormat);
		Date date = new Date(timestamp);
		return formator.format(date);
	}
	
	public static String formatNow(String timeFormat) {
		return formatTimestamp(System.currentTimeMillis(), timeFormat);
	}
}
