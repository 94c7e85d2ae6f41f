/* Stand-in for the IGAWorks LiveOps (push) calls. The push service can't be had, so each call writes
   one log line (tag "IGAWorks") with its values. */
package com.igaworks.liveops;

import android.content.Context;
import android.util.Log;

public class IgawLiveOps {

	private static final String TAG = "IGAWorks";

	public static void initialize(Context context) {
		Log.i(TAG, "liveops initialize");
	}

	public static void resume(Context context) {
		Log.i(TAG, "liveops resume");
	}

	public static void enableService(Context context, boolean enable) {
		Log.i(TAG, "liveops enableService " + enable);
	}

	public static void setTargetingData(Context context, String key, boolean value) {
		Log.i(TAG, "liveops setTargetingData " + key + "=" + value);
	}

	public static void setNotificationIconStyle(Context context, String smallIconName, String largeIconName, int bgColor) {
		Log.i(TAG, "liveops setNotificationIconStyle small=" + smallIconName + " large=" + largeIconName + " bgColor=" + bgColor);
	}
}
