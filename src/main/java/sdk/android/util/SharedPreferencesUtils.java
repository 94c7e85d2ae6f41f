/*
 * Persists SDK strings in one private SharedPreferences file through a lazily created singleton.
 * Grouped entries are stored under "group|key", which lets readAll collect a group by prefix and
 * lets removeAll erase a plain key together with all of its group members in one commit.
 */
package sdk.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 저장소. 한 파일에 key 또는 (group, key) 로 저장한다.
 * removeAll(key) 는 key 값과 그 group 의 값을 모두 지운다.
 */
public class SharedPreferencesUtils {

	/**
	 * Every read, write and removal goes to this one preferences file.
	 */
	private static final String PREF_NAME = "pgmp2sdk";
	private static final String GROUP_SEPARATOR = "|";

	private static class Singleton {
		/**
		 * The holder class is loaded only on the first getInstance call, and JVM class
		 * initialization makes that creation thread-safe.
		 */
		private static final SharedPreferencesUtils instance = new SharedPreferencesUtils();
	}

	public static SharedPreferencesUtils getInstance() {
		return Singleton.instance;
	}

	private SharedPreferencesUtils() {
	}

	private SharedPreferences getPref(Context ctx) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 저장된 값. 없으면 null.
	 */
	public String read(String key, Context ctx) {
		return getPref(ctx).getString(key, null);
	}

	public boolean write(String key, String value, Context ctx) {
		// commit writes synchronously and returns whether the write reached storage.
		return getPref(ctx).edit().putString(key, value).commit();
	}

	public boolean write(String group, String key, String value, Context ctx) {
		// Example: group "a", key "b" is stored as "a|b".
		return write(group + GROUP_SEPARATOR + key, value, ctx);
	}

	/**
	 * group 에 저장된 key 와 값.
	 */
	public Map<String, Object> readAll(String group, Context ctx) {
		Map<String, Object> result = new HashMap<String, Object>();
		// The separator is part of the prefix, so group "a" does not match keys of group "ab".
		String prefix = group + GROUP_SEPARATOR;
		for(Map.Entry<String, ?> entry : getPref(ctx).getAll().entrySet()) {
			if(entry.getKey().startsWith(prefix))
				result.put(entry.getKey().substring(prefix.length()), entry.getValue());
		}
		return result;
	}

	public boolean removeAll(String key, Context ctx) {
		// The plain key and all grouped keys are queued on one editor, so all the removals land in
		// a single commit.
		SharedPreferences.Editor editor = getPref(ctx).edit().remove(key);
		for(String name : readAll(key, ctx).keySet())
			editor.remove(key + GROUP_SEPARATOR + name);
		return editor.commit();
	}
}
