package com.lannerix.easynotify.Tools;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Stores reminder times as fixed-width ISO-8601 text in UTC, so that the text sorts in time order,
 * and reads them back in the default time zone.
 */
public class CustomDateTimeFormatter {

	public static String format(DateTime dateTime) {
		if (dateTime == null)
			return "";
		return dateTime.withZone(DateTimeZone.UTC).toString();
	}

	/**
	 * Also reads any other ISO-8601 text, such as DateTime.toString() with an offset. Returns null
	 * for null, empty or unreadable text.
	 */
	public static DateTime toDateTime(String raw) {
		if (raw == null || raw.equals(""))
			return null;
		try {
			return new DateTime(raw);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
