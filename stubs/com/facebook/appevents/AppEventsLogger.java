// Stand-in for the Facebook Android SDK: com.facebook.appevents.AppEventsLogger
// (the real SDK cannot be had in this build; only the members the SDK uses are here).
// Nothing is sent anywhere: each event is written as one log line, tag "FacebookAppEvents",
// e.g. "logEvent fb_mobile_level_achieved {fb_level=10} (com.example.app)".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
	private static final String TAG = "FacebookAppEvents";

	private final String packageName;

	private AppEventsLogger(Context context) {
		this.packageName = context.getPackageName();
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName, Bundle parameters) {
		StringBuilder params = new StringBuilder("{");
		if(parameters != null) {
			List<String> keys = new ArrayList<String>(parameters.keySet());
			Collections.sort(keys);
			for(int i = 0; i < keys.size(); i++) {
				if(i > 0) params.append(", ");
				params.append(keys.get(i)).append('=').append(parameters.get(keys.get(i)));
			}
		}
		params.append('}');
		Log.i(TAG, "logEvent " + eventName + " " + params + " (" + packageName + ")");
	}
}
