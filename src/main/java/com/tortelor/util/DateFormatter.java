package com.tortelor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The server keeps times as "yyyy-MM-dd HH:mm:ss" in UTC; the local database keeps the same
 * pattern in the device's time zone. A value that does not parse is returned unchanged.
 */
public class DateFormatter {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Date fromMillis(long millis) {
		return new Date(millis);
	}

	/**
	 * Server time of the date.
	 */
	public static String format(Date date) {
		return serverFormat().format(date);
	}

	public static String toLocalDateTime(String serverDateTime) {
		return convert(serverDateTime, serverFormat(), localFormat());
	}

	public static String toServerDateTime(String localDateTime) {
		return convert(localDateTime, localFormat(), serverFormat());
	}

	/**
	 * A local time as shown in lists, for example "05 Mar 2016, 09:30 PM".
	 */
	public static String formatForDisplay(String localDateTime) {
		return convert(localDateTime, localFormat(), new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US));
	}

	private static String convert(String value, SimpleDateFormat from, SimpleDateFormat to) {
		try {
			return to.format(from.parse(value));
		} catch (Exception e) {
			return value;
		}
	}

	private static SimpleDateFormat serverFormat() {
		SimpleDateFormat format = localFormat();
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	private static SimpleDateFormat localFormat() {
		return new SimpleDateFormat(PATTERN, Locale.US);
	}
}
