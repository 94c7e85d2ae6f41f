/* Stand-in for the IGAWorks (Adbrix) marketing-analytics SDK's common calls: user id, sessions and the
   deferred deep link. Nothing can be sent to the analytics server, so each call writes one log line
   (tag "IGAWorks") saying what would have been sent. */
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.igaworks.interfaces.DeferredLinkListener;

public class IgawCommon {

	private static final String TAG = "IGAWorks";

	private static DeferredLinkListener deferredLinkListener;

	public static void setUserId(Context context, String userId) {
		Log.i(TAG, "setUserId " + userId);
	}

	public static void startSession(Activity activity) {
		Log.i(TAG, "startSession");
	}

	public static void endSession() {
		Log.i(TAG, "endSession");
	}

	public static void protectSessionTracking(Activity activity) {
		Log.i(TAG, "protectSessionTracking");
	}

	public static void setDeferredLinkListener(Context context, DeferredLinkListener listener) {
		deferredLinkListener = listener;
		Log.i(TAG, "setDeferredLinkListener");
	}

	/**
	 * Run hook: the real SDK learns a deferred deep link from its server; a run hands one in here.
	 * @return true when a listener was set and received it
	 */
	public static boolean deliverDeferredLink(String deeplink) {
		Log.i(TAG, "deferredLink " + deeplink);
		if (deferredLinkListener == null) return false;
		deferredLinkListener.onReceiveDeeplink(deeplink);
		return true;
	}
}
