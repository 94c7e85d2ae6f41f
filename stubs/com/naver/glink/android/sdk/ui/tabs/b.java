/* Stand-in for the Naver cafe SDK's tab switcher (obfuscated name kept): opening a streamer's tab.
   The cafe UI can't be had, so the request is recorded and logged (tag "Glink"). */
package com.naver.glink.android.sdk.ui.tabs;

import android.util.Log;

public class b {

	private static int openedStreamerId = -1;

	/** Opens the tab of the streamer with this id. */
	public static void a(int streamerId, boolean flag) {
		openedStreamerId = streamerId;
		Log.i("Glink", "open streamer tab " + streamerId + " (" + flag + ")");
	}

	/** The streamer whose tab was opened last, -1 when none. */
	public static int getOpenedStreamerId() {
		return openedStreamerId;
	}
}
