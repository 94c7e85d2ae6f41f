/*
 * Formats the current moment as text in a caller-given date pattern, with US locale rules.
 */
package fororojar.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 현재 시각을 주어진 형식(예: "yyyyMMdd")으로.
	 */
	public static String getDateFormat(String format) {
		// A new SimpleDateFormat is built on each call, so nothing is shared between threads; the
		// US locale keeps month and day names the same on every device.
		return new SimpleDateFormat(format, Locale.US).format(new Date());
	}
}
