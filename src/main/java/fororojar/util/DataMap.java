package fororojar.util;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.parser.JSONParser;

/**
 * 서버 응답(JSON)의 키/값 맵. 없는 키는 "" 또는 0 으로 읽는다.
 */
public class DataMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * JSON 객체(Map 또는 JSON 문자열)를 DataMap 으로. 객체가 아니면 빈 DataMap.
	 */
	@SuppressWarnings("unchecked")
	public static DataMap from(Object value) {
		// Parse failures and non-object JSON both end here with an empty map, so callers never get
		// null.
		DataMap dataMap = new DataMap();
		try {
			if(value instanceof String)
				value = new JSONParser().parse((String)value);
			if(value instanceof Map)
				dataMap.putAll((Map<String, Object>)value);
		} catch(Exception e) {
		}
		return dataMap;
	}

	/**
	 * 값의 문자열. 없으면 "".
	 */
	public String getString(String key) {
		Object value = get(key);
		// Any non-null value goes through toString, so a stored number comes back as text, e.g. 12
		// as "12".
		return value == null ? "" : value.toString();
	}

	/**
	 * 값의 정수. 없거나 숫자가 아니면 0.
	 */
	public int getInt(String key) {
		Object value = get(key);
		// JSON numbers arrive as Long or Double, and intValue truncates them: 3.9 gives 3, and a
		// long beyond int range wraps.
		if(value instanceof Number)
			return ((Number)value).intValue();
		try {
			// Text values are trimmed first, so " 7 " gives 7; "abc" or "" falls through to 0.
			return Integer.parseInt(getString(key).trim());
		} catch(NumberFormatException e) {
			return 0;
		}
	}
}
