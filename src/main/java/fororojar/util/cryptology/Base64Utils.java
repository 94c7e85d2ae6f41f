/*
 * Converts between bytes or UTF-8 text and single-line Base64, using Android's codec.
 */
package fororojar.util.cryptology;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String encodeText(String text) {
		return encode(text.getBytes(UTF_8));
	}

	public static String decodeText(String text) {
		return new String(decode(text), UTF_8);
	}

	public static String encode(byte[] data) {
		// NO_WRAP keeps the output on one line, with no trailing newline, so it can be embedded in
		// JSON or URL parameters.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
