/* Stand-in for the Google Mobile Ads rewarded video. The ad network can't be had: a load succeeds
   (posted to the main looper) whenever an ad unit id is given, show() opens and starts the video, and
   the run says how the video ended with finishShownVideo(watched). Log tag "AdMob". */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

	private static final String TAG = "AdMob";

	/** The video on screen now, if any. */
	private static RewardedVideoAd shownAd;

	private RewardedVideoAdListener listener;
	private boolean loading;
	private boolean loaded;

	public RewardedVideoAd(Context context) {}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(final String adUnitId, AdRequest request) {
		if (loading || loaded) return;
		loading = true;
		// The request is ignored and nothing is fetched, unlike the real SDK, which requests an ad
		// over the network.
		Log.i(TAG, "loadAd " + adUnitId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				if (adUnitId == null || adUnitId.isEmpty()) {
					if (listener != null) listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				loaded = true;
				if (listener != null) listener.onRewardedVideoAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		shownAd = this;
		Log.i(TAG, "show");
		if (listener != null) {
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
		}
	}

	/** The stand-in video has no playback to pause or resume. */
	public void pause(Context context) {}

	public void resume(Context context) {}

	/** The ad calls its listener no more. */
	public void destroy(Context context) {
		listener = null;
	}

	/**
	 * Run hook: the video on screen ends. Watched to the end: completed, rewarded ("reward", 1) and
	 * closed; otherwise (closed early): closed only.
	 * @return false when no video is on screen
	 */
	public static boolean finishShownVideo(boolean watched) {
		RewardedVideoAd ad = shownAd;
		if (ad == null) return false;
		shownAd = null;
		Log.i(TAG, "video ended watched=" + watched);
		RewardedVideoAdListener l = ad.listener;
		if (l != null) {
			if (watched) {
				l.onRewardedVideoCompleted();
				l.onRewarded(new RewardItem("reward", 1));
			}
			l.onRewardedVideoAdClosed();
		}
		return true;
	}
}
