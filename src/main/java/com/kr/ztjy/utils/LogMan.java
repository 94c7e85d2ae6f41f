/*
 * Writes informational messages to the Android log under one fixed tag; both methods skip null or
 * empty text, and DebugMsg also depends on the bOpenDebug switch.
 */
package com.kr.ztjy.utils;

import android.util.Log;

public class LogMan {

	private static String TAG = "KRSDK_unity";

	/**
	 * Starts false, so DebugMsg output is dropped until some caller sets this to true; Log ignores
	 * it.
	 */
	public static boolean bOpenDebug = false;

	public static void DebugMsg(String log) {
		if (!bOpenDebug) {
			return;
		}

		if (null != log && log.length() > 0) {
			Log.i(TAG, log);
		}
	}

	public static void Log(String log) {
		if (null != log && log.length() > 0) {
			Log.i(TAG, log);
		}
	}
}
