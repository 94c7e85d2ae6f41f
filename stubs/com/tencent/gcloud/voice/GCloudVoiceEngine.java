/* Stand-in for the GCloud voice chat engine: only its set-up call, which the app makes at start.
   The voice service can't be had; init remembers the context and reports success (0). */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {

	private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

	private Context context;

	public static GCloudVoiceEngine getInstance() {
		return instance;
	}

	/** @return 0 (success) */
	public int init(Context context, Activity activity) {
		this.context = context;
		return 0;
	}
}
