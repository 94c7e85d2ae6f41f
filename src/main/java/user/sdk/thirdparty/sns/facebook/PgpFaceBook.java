/*
 * Sends Facebook app events from one shared instance, taking the Context from PgpLink afresh on
 * each logLevelEvent call.
 */
package user.sdk.thirdparty.sns.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;

/**
 * 
 * [Lib] Facebook 앱 이벤트 로그 (레벨 달성 등)
 * 
 */
public class PgpFaceBook {

	/**
	 * 싱글톤 핸들러
	 */
	private static class Singleton {
		/**
		 * Created on the first getInstance call, when this holder class is initialized.
		 */
		private static final PgpFaceBook instance = new PgpFaceBook();
	}

	public static PgpFaceBook getInstance() {
		return Singleton.instance;
	}

	private PgpFaceBook() { }

	/**
	 * 레벨 달성 이벤트 (fb_mobile_level_achieved, fb_level)
	 * @param level 달성한 레벨
	 */
	public void logLevelEvent(int level) {
		try {
			Context ctx = PgpLink.getCurCtx();
			// Without a current Context the event is dropped, leaving only a debug line.
			if(ctx == null) {
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PgpFaceBook > logLevelEvent("+level+"). Context is null.");
				return;
			}

			Bundle params = new Bundle();
			// Sent as a string, so level 12 becomes "12".
			params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.valueOf(level));
			AppEventsLogger.newLogger(ctx).logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);

			if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PgpFaceBook > logLevelEvent("+level+")");
		} catch (Exception e) {
			// Failures are swallowed; the trace prints only in debug mode.
			if(Pgmp2Sdk.getInstance().isDebug()) e.printStackTrace();
		}
	}
}
