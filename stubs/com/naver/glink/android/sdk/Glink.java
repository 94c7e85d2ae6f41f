/* Stand-in for the Naver cafe (Glink) in-game community SDK. The cafe service can't be had: this keeps
   the SDK's state (initialized, widget shown, cafe open, synced user id, options), writes one log line
   per call (tag "Glink"), and offers a few static run hooks that act as the cafe user would (close the
   cafe, tap the widget's screenshot button, finish a recording, join / post / comment / vote). */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Glink {

	private static final String TAG = "Glink";

	public interface OnSdkStartedListener { void onSdkStarted(); }
	public interface OnSdkStoppedListener { void onSdkStopped(); }
	public interface OnClickAppSchemeBannerListener { void onClickAppSchemeBanner(String appScheme); }
	public interface OnJoinedListener { void onJoined(); }
	public interface OnPostedArticleListener { void onPostedArticle(int menuId, int articleId, int attachmentType); }
	public interface OnPostedCommentListener { void onPostedComment(int articleId); }
	public interface OnVotedListener { void onVoted(int articleId); }
	public interface OnWidgetScreenshotClickListener { void onScreenshotClick(); }
	public interface OnRecordFinishListener { void onRecordFinished(String uri); }

	private static OnSdkStartedListener sdkStartedListener;
	private static OnSdkStoppedListener sdkStoppedListener;
	private static OnClickAppSchemeBannerListener appSchemeBannerListener;
	private static OnJoinedListener joinedListener;
	private static OnPostedArticleListener postedArticleListener;
	private static OnPostedCommentListener postedCommentListener;
	private static OnVotedListener votedListener;
	private static OnWidgetScreenshotClickListener screenshotClickListener;
	private static OnRecordFinishListener recordFinishListener;

	private static boolean initialized;
	private static int cafeId;
	private static boolean widgetShown;
	private static boolean cafeOpen;
	private static boolean showWidgetWhenUnload;
	private static boolean useVideoRecord;
	private static boolean useScreenshot;
	private static String gameUserId;
	private static String lastImageWrite;
	private static String lastVideoWrite;

	public static void init(Context context, String clientId, String clientSecret, int cafeId) {
		Glink.initialized = true;
		Glink.cafeId = cafeId;
		Log.i(TAG, "init cafeId=" + cafeId + " clientId=" + clientId);
	}

	public static void setOnSdkStartedListener(OnSdkStartedListener l) { sdkStartedListener = l; }
	public static void setOnSdkStoppedListener(OnSdkStoppedListener l) { sdkStoppedListener = l; }
	public static void setOnClickAppSchemeBannerListener(OnClickAppSchemeBannerListener l) { appSchemeBannerListener = l; }
	public static void setOnJoinedListener(OnJoinedListener l) { joinedListener = l; }
	public static void setOnPostedArticleListener(OnPostedArticleListener l) { postedArticleListener = l; }
	public static void setOnPostedCommentListener(OnPostedCommentListener l) { postedCommentListener = l; }
	public static void setOnVotedListener(OnVotedListener l) { votedListener = l; }
	public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener l) { screenshotClickListener = l; }
	public static void setOnRecordFinishListener(OnRecordFinishListener l) { recordFinishListener = l; }

	/** Shows the floating cafe widget (only after init). */
	public static void startWidget(Activity activity) {
		if (!initialized) { Log.i(TAG, "startWidget ignored: not initialized"); return; }
		widgetShown = true;
		Log.i(TAG, "startWidget");
	}

	public static void stopWidget(Activity activity) {
		widgetShown = false;
		Log.i(TAG, "stopWidget");
	}

	/** Opens the cafe home (only after init); the widget hides while the cafe is open. */
	public static void startHome(Activity activity) {
		if (!initialized) { Log.i(TAG, "startHome ignored: not initialized"); return; }
		Log.i(TAG, "startHome cafeId=" + cafeId);
		openCafe();
	}

	public static void showWidgetWhenUnloadSdk(Activity activity, boolean show) {
		showWidgetWhenUnload = show;
		Log.i(TAG, "showWidgetWhenUnloadSdk " + show);
	}

	public static void setUseVideoRecord(Activity activity, boolean use) {
		useVideoRecord = use;
		Log.i(TAG, "setUseVideoRecord " + use);
	}

	public static void setUseScreenshot(Activity activity, boolean use) {
		useScreenshot = use;
		Log.i(TAG, "setUseScreenshot " + use);
	}

	public static void syncGameUserId(Activity activity, String userId) {
		gameUserId = userId;
		Log.i(TAG, "syncGameUserId " + userId);
	}

	/** Opens the cafe's article writer with the image attached. */
	public static void startImageWrite(Context context, String imageUri) {
		lastImageWrite = imageUri;
		Log.i(TAG, "startImageWrite " + imageUri);
		if (initialized) openCafe();
	}

	/** Opens the cafe's article writer with the video attached. */
	public static void startVideoWrite(Context context, String videoUri) {
		lastVideoWrite = videoUri;
		Log.i(TAG, "startVideoWrite " + videoUri);
		if (initialized) openCafe();
	}

	private static void openCafe() {
		widgetShown = false;
		boolean wasOpen = cafeOpen;
		cafeOpen = true;
		if (!wasOpen && sdkStartedListener != null) sdkStartedListener.onSdkStarted();
	}

	// ---- run hooks: what the cafe user does ----

	/** The user closes the cafe: the widget shows again when showWidgetWhenUnloadSdk(true) was set, then the stopped listener fires. */
	public static boolean closeCafe() {
		if (!cafeOpen) return false;
		cafeOpen = false;
		if (showWidgetWhenUnload) widgetShown = true;
		Log.i(TAG, "cafe closed");
		if (sdkStoppedListener != null) sdkStoppedListener.onSdkStopped();
		return true;
	}

	/** The user taps the widget's screenshot button (there only when the widget shows and setUseScreenshot(true)). */
	public static boolean tapWidgetScreenshot() {
		if (!widgetShown || !useScreenshot) return false;
		Log.i(TAG, "widget screenshot tapped");
		if (screenshotClickListener != null) screenshotClickListener.onScreenshotClick();
		return true;
	}

	/** A widget recording ends and is saved at path (recording exists only with setUseVideoRecord(true)). */
	public static boolean finishRecording(String path) {
		if (!useVideoRecord) return false;
		Log.i(TAG, "recording finished " + path);
		if (recordFinishListener != null) recordFinishListener.onRecordFinished(path);
		return true;
	}

	/** The user joins the cafe (cafe open). */
	public static boolean join() {
		if (!cafeOpen) return false;
		Log.i(TAG, "joined");
		if (joinedListener != null) joinedListener.onJoined();
		return true;
	}

	/** The user posts an article (cafe open). */
	public static boolean postArticle(int menuId, int articleId, int attachmentType) {
		if (!cafeOpen) return false;
		Log.i(TAG, "posted article menuId=" + menuId + " articleId=" + articleId);
		if (postedArticleListener != null) postedArticleListener.onPostedArticle(menuId, articleId, attachmentType);
		return true;
	}

	/** The user comments on an article (cafe open). */
	public static boolean postComment(int articleId) {
		if (!cafeOpen) return false;
		Log.i(TAG, "posted comment articleId=" + articleId);
		if (postedCommentListener != null) postedCommentListener.onPostedComment(articleId);
		return true;
	}

	/** The user votes on an article (cafe open). */
	public static boolean vote(int articleId) {
		if (!cafeOpen) return false;
		Log.i(TAG, "voted articleId=" + articleId);
		if (votedListener != null) votedListener.onVoted(articleId);
		return true;
	}

	// ---- state for checks ----

	public static boolean isWidgetShown() { return widgetShown; }
	public static boolean isCafeOpen() { return cafeOpen; }
	public static String getLastImageWrite() { return lastImageWrite; }
	public static String getLastVideoWrite() { return lastVideoWrite; }

	/** Forgets state and listeners (a new process, for tests run one after another). */
	public static void reset() {
		sdkStartedListener = null; sdkStoppedListener = null; appSchemeBannerListener = null;
		joinedListener = null; postedArticleListener = null; postedCommentListener = null;
		votedListener = null; screenshotClickListener = null; recordFinishListener = null;
		initialized = false; cafeId = 0; widgetShown = false; cafeOpen = false; showWidgetWhenUnload = false;
		useVideoRecord = false; useScreenshot = false; gameUserId = null; lastImageWrite = null; lastVideoWrite = null;
	}
}
