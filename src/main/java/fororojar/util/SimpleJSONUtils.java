package fororojar.util;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SimpleJSONUtils {

	/**
	 * JSON 배열 문자열을 읽는다. 배열이 아니거나 읽을 수 없으면 null.
	 */
	public static JSONArray parsingJSONArray(String text) {
		try {
			// Null text is parsed as an empty string.
			Object value = new JSONParser().parse(Utils.isNull(text));
			// Only an array passes; a JSON object or a scalar also yields null.
			return value instanceof JSONArray ? (JSONArray)value : null;
		} catch(ParseException e) {
			return null;
		}
	}
}
