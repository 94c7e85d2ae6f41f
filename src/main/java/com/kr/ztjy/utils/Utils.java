/*
 * Wraps small app-private SharedPreferences stores, package lookups and JSON parsing helpers. The
 * log, token and first-launch values each live in their own preferences file, keyed by the same
 * name as the file. Every write uses commit, which blocks until the value is written. Package and
 * version lookups read the running app's own PackageInfo and fall back to an empty string if it
 * can't be found. The JSON helpers log their input through LogMan.DebugMsg and return null when
 * parsing fails, so callers must check the result.
 */
package com.kr.ztjy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * 保存日志
	 * 
	 * @param context
	 * @param log
	 */
	public static void saveLog(Context context, String log) {
		// This is a read-modify-write that appends the new entry and a separator to the whole
		// stored text. For example, stored "a" and log "b" give "a" + "b" + separator, so the
		// stored text only grows until clearLog is called.
		SharedPreferences prefs = context.getSharedPreferences("log", Context.MODE_PRIVATE);
		String origin = prefs.getString("log", "");
		prefs.edit().putString("log", origin + log + "\n\n----------------\n\n").commit();
	}

	/**
	 * 清空日志
	 * 
	 * @param context
	 */
	public static void clearLog(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("log", Context.MODE_PRIVATE);
		// clear() empties the entire "log" preferences file, not just the "log" key; the token and
		// first-launch files are separate and are left untouched.
		prefs.edit().clear().commit();
	}

	/**
	 * 读取日志内容
	 * 
	 * @param context
	 * @return
	 */
	public static String readLog(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("log", Context.MODE_PRIVATE);
		// An empty string means nothing has been saved yet or the log was cleared.
		return prefs.getString("log", "");

	}

	/**
	 * 保存token到本地
	 * 
	 * @param context
	 * @param token
	 */
	public static void saveToken(Context context, String token) {
		SharedPreferences prefs = context.getSharedPreferences("token", Context.MODE_PRIVATE);
		// Overwrites any earlier token; only one token is kept.
		prefs.edit().putString("token", token).commit();

	}

	/**
	 * 从本地读取token
	 * 
	 * @param context
	 */
	public static String getToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("token", Context.MODE_PRIVATE);
		// Returns "" when no token was saved, so callers can test the result with isStrEmpty.
		return prefs.getString("token", "");
	}

	/**
	 * 不是第一次启动
	 * 
	 * @param context
	 */
	public static void firstLanch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("firstLanch", Context.MODE_PRIVATE);
		// Once this writes false, isFirstLanch stays false until the app data is wiped; nothing
		// sets it back to true.
		prefs.edit().putBoolean("firstLanch", false).commit();
	}

	/**
	 * 是否第一次启动
	 * 
	 * @param context
	 */
	public static boolean isFirstLanch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("firstLanch", Context.MODE_PRIVATE);
		// Defaults to true, so the answer stays true until firstLanch has run once.
		return prefs.getBoolean("firstLanch", true);
	}

	/**
	 * 获取应用包名：
	 */
	public static String getPackageName(Context context) {
		String packageName = "";
		try {
			// Flags 0 asks for basic package data only; if NameNotFoundException is thrown, the
			// method returns the empty string.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * 获取应用版本号：
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionName is passed through as it is read from PackageInfo, so it can be null if
			// the package declares no version name.
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 
	 * @Description 判断str是否为null或""
	 * @param str
	 * @return
	 */
	public static boolean isStrEmpty(String str) {
		// Only null and the zero-length string count as empty; whitespace such as " " does not.
		return str == null || "".equals(str);
	}

	public static JSONArray GetJsonArray(String str) {
		JSONArray JSONArrayObj = null;
		try {
			LogMan.DebugMsg(String.format("Utils.JSONArray ============>  %s", str));
			// On malformed text the JSONException is printed and the method returns null, not an
			// empty array.
			JSONArrayObj = new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JSONArrayObj;
	}

	public static HashMap<String, String> parseJson(String str) {
		try {
			LogMan.DebugMsg(String.format("Utils.HashMap ============>  %s", str));
			HashMap<String, String> hashMapE = new HashMap<String, String>();
			JSONObject jsonObjectE = new JSONObject(str);
			// Only top-level keys are copied; a nested object or array value is kept as its JSON
			// text.
			Iterator<String> iterator = jsonObjectE.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// getString turns non-string values into text, so the number 3 becomes "3"; the
				// HashMap does not keep the key order of the JSON.
				String value = jsonObjectE.getString(key);
				hashMapE.put(key, value);
			}
			return hashMapE;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so null signals a parse failure, while an empty map
		// means the input was "{}".
		return null;
	}

}
