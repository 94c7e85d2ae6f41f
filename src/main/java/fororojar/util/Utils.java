/*
 * Static string and bounds helpers used by the SDK: null-tolerant URL encoding and decoding,
 * integer checks, stack-trace capture and index range checks on arrays and lists.
 */
package fororojar.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class Utils {

	public static String urlEncode(String value) {
		try {
			// Null becomes "" before encoding, so a null value yields "". Form encoding turns a
			// space into "+", and Base64's "+", "/" and "=" into percent escapes.
			return URLEncoder.encode(isNull(value), "UTF-8");
		} catch(UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String urlDecode(String value) {
		try {
			return URLDecoder.decode(isNull(value), "UTF-8");
		} catch(UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Captures the full printed stack trace, including causes, as one string.
	 */
	public static String printStackTraceToString(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * null 이면 "".
	 */
	public static String isNull(String value) {
		return value == null ? "" : value;
	}

	public static boolean isInteger(String value) {
		try {
			// There is no trim, so " 5" is false while "-3" is true; a value beyond int range,
			// such as "99999999999", is also false.
			Integer.parseInt(isNull(value));
			return true;
		} catch(NumberFormatException e) {
			return false;
		}
	}

	public static boolean isExistsKeyInStrings(String[] values, int index) {
		// True only for a non-null array and 0 <= index < length, so callers can index without an
		// exception.
		return values != null && index >= 0 && index < values.length;
	}

	public static boolean isExistsKeyInListDataMap(List<DataMap> list, int index) {
		return list != null && index >= 0 && index < list.size();
	}
}
