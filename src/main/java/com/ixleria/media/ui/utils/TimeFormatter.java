/*
 * Formats a playback time given in milliseconds as a clock string. It splits the whole seconds
 * into hours, minutes and seconds and zero-pads each part below ten.
 */
package com.ixleria.media.ui.utils;

/**
 * Turns milliseconds into "MM:SS", or "HH:MM:SS" once an hour is reached.
 */
public class TimeFormatter {

	/**
	 * Built once when the class loads and holds no state, so format on it gives the same result as
	 * the static formatDuration.
	 */
	private static final TimeFormatter instance = new TimeFormatter();

	public static TimeFormatter getInstance() {
		return instance;
	}

	public String format(int duration) {
		return formatDuration(duration);
	}

	public static String formatDuration(int duration) {
		// Sub-second remainders are dropped: 65999 ms gives "01:05".
		int count = duration / 1000 ;
		int hour = 0;
		int minute = 0;
		int second = 0;
		String result;
		StringBuilder builder;
		// Zero gives an empty string, but 1 to 999 ms gives "00:00".
		if( duration == 0 ){
			return "";
		}else{
			builder = new StringBuilder();
		}
		// Hours are shown only when at least one; 3725000 ms gives "01:02:05".
		if ( (hour = (count / 3600) ) > 0) {
			// Hours of ten or more print unpadded and without limit: 360000000 ms is 100 hours,
			// giving "100:00:00".
			if( hour < 10 ){
				builder.append("0");
			}
			builder.append(hour);
			builder.append(":");
		}
		minute = ((count % 3600) / 60);
		if( minute < 10 ){
			builder.append("0");
		}
		builder.append(minute).append(":");
		second = ((count % 3600) % 60);
		if( second < 10 ){
			builder.append("0");
		}
		result = builder.append(second).toString();
		return result;
	}
}
