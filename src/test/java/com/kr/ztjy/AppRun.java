package com.kr.ztjy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import platform.PlatformServer;

/**
 * The host's part in a run: starts the platform's stand-in, launches the app as a device would,
 * follows each activity it starts, answers the permission dialog with allow, plays a web page's
 * script, and reads what reaches Unity. Used by the tests and by the start.
 */
public final class AppRun {

	/** What a device grants at install: the normal permissions of the launcher's list. */
	static final String[] INSTALL_TIME_PERMISSIONS = {
		android.Manifest.permission.ACCESS_NETWORK_STATE,
		android.Manifest.permission.INTERNET,
		android.Manifest.permission.ACCESS_WIFI_STATE,
		android.Manifest.permission.VIBRATE,
		android.Manifest.permission.MODIFY_AUDIO_SETTINGS
	};

	/** Every activity built so far, in start order. */
	public static final List<Activity> activities = new ArrayList<Activity>();
	/** Started intents that no activity of the app answers (links, other apps). */
	public static final List<Intent> outside = new ArrayList<Intent>();

	/**
	 * Only static members; no instances.
	 */
	private AppRun() {
	}

	/**
	 * A fresh process: the SDK's singletons and listeners are reset, as a new start of the app
	 * would find them, and the platform's stand-in is up.
	 */
	public static void freshProcess() {
		PlatformServer.start();
		// a device has an ANDROID_ID (a guest login and IGAWorks' user id need it); Robolectric's is unset
		if (Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID) == null)
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d468");
		activities.clear();
		outside.clear();
		// Only the named PgpLink fields are reset; its other statics keep their values between
		// runs. A null list resets every non-final static.
		resetStatics("sdk.panggame.ui.android.PgpLink", "curAct", "curCtx", "curApp", "googleService", "callBackListener", "languageStringVO");
		resetStatics("com.kr.ztjy.facebook.KRSdk", "_Inst");
		resetStatics("sdk.panggame.ui.thirdparty.MAppPermission.AppPermissionUtils", null);
		resetStatics("sdk.panggame.ui.thirdparty.pay.PayPlugin", null);
		resetStatics("user.sdk.thirdparty.sns.naver.PgpNaver", null);
		resetStatics("user.sdk.thirdparty.admob.AdMobPlugin", null);
		// Singleton holders keep a static final instance that resetStatics skips. So each listed
		// singleton's instance fields are overwritten from a newly constructed object instead.
		for (String singleton : new String[] {"sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk", "sdk.panggame.ui.thirdparty.pay.PayPlugin",
				"user.sdk.thirdparty.sns.naver.PgpNaver", "user.sdk.thirdparty.sns.google.PgpGoogle", "sdk.panggame.ui.android.WidgetMenu",
				"sdk.panggame.ui.android.gamegrade.GameGradePlugin"})
			renew(singleton);
	}

	/** Launches the app from its launcher icon and follows it until it settles. */
	public static MainActivity launch() {
		freshProcess();
		Application app = RuntimeEnvironment.getApplication();
		// Only these normal permissions are granted up front. Runtime ones come only through
		// allowPermissions.
		shadowOf(app).grantPermissions(INSTALL_TIME_PERMISSIONS);
		activities.add(Robolectric.buildActivity(PermissionRequireActivity.class).setup().get());
		follow();
		Activity agreement = find("sdk.panggame.ui.thirdparty.MAppPermission.MAppPermissionActivity");
		// The agreement screen is handled only when it was started and is still open.
		if (agreement != null && !agreement.isFinishing()) {
			click(agreement, "btnMPermissionAgree");
			allowPermissions(agreement);
			follow();
		}
		// Null when MainActivity was never started.
		return (MainActivity) find(MainActivity.class.getName());
	}

	/** Answers the system's permission dialog that the activity opened with allow. */
	public static void allowPermissions(Activity activity) {
		org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// No request was made: nothing is granted and the looper is not run.
		if (request == null)
			return;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		// Every requested permission is answered as granted; none is ever denied.
		int[] results = new int[request.requestedPermissions.length];
		for (int i = 0; i < results.length; i++)
			results[i] = PackageManager.PERMISSION_GRANTED;
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		idle();
	}

	/**
	 * Builds each activity that was started, in order, until none is left; intents that no
	 * activity of the app answers are kept in {@link #outside}.
	 */
	public static List<Activity> follow() {
		List<Activity> built = new ArrayList<Activity>();
		idle();
		List<Intent> started = new ArrayList<Intent>();
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			started.add(0, intent);  // Robolectric hands back the newest first
		for (Intent intent : started) {
			Class<? extends Activity> type = activityClass(intent);
			if (type == null) {
				outside.add(intent);
				continue;
			}
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			activities.add(activity);
			built.add(activity);
			// Depth first: whatever the new activity started is built before the next intent of
			// this batch.
			built.addAll(follow());
		}
		return built;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		// Implicit intents (no component), and classes not on the classpath, end up in outside.
		if (intent.getComponent() == null)
			return null;
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The last built activity of that class, or null. */
	public static Activity find(String className) {
		// Searched from the end, so the newest activity of that class wins.
		for (int i = activities.size() - 1; i >= 0; i--)
			if (activities.get(i).getClass().getName().equals(className))
				return activities.get(i);
		return null;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View view(Activity activity, String idName) {
		return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
	}

	public static void click(Activity activity, String idName) {
		view(activity, idName).performClick();
		idle();
	}

	/** The web view of an SDK web screen. */
	public static WebView webView(Activity web) {
		return (WebView) view(web, "webViewWebSite");
	}

	/** What was logged under the tag, oldest first. */
	public static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	/** Messages that reached Unity, as "object.method: message". */
	public static List<String> unity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			if (item.type == Log.INFO && item.msg.startsWith("UnitySendMessage "))
				messages.add(item.msg.substring("UnitySendMessage ".length()));
		return messages;
	}

	/** Messages that reached Unity's result callback (object and method left out). */
	public static List<String> results() {
		List<String> results = new ArrayList<String>();
		for (String message : unity())
			results.add(message.substring(message.indexOf(": ") + 2));
		return results;
	}

	/** The newest message that reached Unity's result callback. */
	public static String lastResult() {
		List<String> results = results();
		// Throws IndexOutOfBoundsException when nothing reached Unity.
		return results.get(results.size() - 1);
	}

	/** The page that the web view loaded, fetched with the extra query, as the device would get it. */
	public static String fetchPage(WebView webView, String extraQuery) throws Exception {
		// extraQuery is appended as is, so it must bring its own separator.
		return fetch(shadowOf(webView).getLastLoadedUrl() + extraQuery);
	}

	public static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		in.close();
		// The page is decoded as UTF-8.
		return out.toString("UTF-8");
	}

	/**
	 * Plays the page's script: finds the page's first call of pgmpsdk_bridge.method(...) and makes
	 * it on the web view's bridge object. Returns false when the page has no such call.
	 */
	public static boolean playPage(WebView webView, String html, String method) throws Exception {
		// method goes into the pattern unescaped. The argument list ends at the first ')'.
		Matcher call = Pattern.compile("pgmpsdk_bridge\\." + method + "\\(([^)]*)\\)").matcher(html);
		if (!call.find())
			return false;
		List<String> args = new ArrayList<String>();
		// Only single-quoted arguments are taken, e.g. "('1','ok')" gives ["1", "ok"]. Unquoted
		// arguments are dropped and change the count.
		Matcher arg = Pattern.compile("'([^']*)'").matcher(call.group(1));
		while (arg.find())
			args.add(arg.group(1));
		Object bridge = shadowOf(webView).getJavascriptInterface("pgmpsdk_bridge");
		for (Method candidate : bridge.getClass().getDeclaredMethods()) {
			// Matched by name and argument count only, and every argument is passed as a String.
			if (candidate.getName().equals(method) && candidate.getParameterTypes().length == args.size()) {
				candidate.setAccessible(true);
				candidate.invoke(bridge, args.toArray());
				idle();
				return true;
			}
		}
		// A page that makes the call when the bridge lacks the method fails the run; it does not
		// return false.
		throw new AssertionError("the bridge has no " + method + " for " + args);
	}

	/** Logs in as the user does: Login on the game screen, then the login page played with the extra query. */
	public static void login(MainActivity main, String query) throws Exception {
		follow();
		main.Login();
		follow();
		// Uses the newest WebSiteActivity.
		WebView webView = (WebView) view(find("sdk.panggame.ui.xml.Activity.WebSiteActivity"), "webViewWebSite");
		playPage(webView, fetchPage(webView, query), "webViewResponse");
		follow();
	}

	/** Sets the named static fields (all non-final ones when names is null) back to null/false/0. */
	private static void resetStatics(String className, String... names) {
		try {
			for (Field field : Class.forName(className).getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Finals are skipped; renew covers singleton instances.
				if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers))
					continue;
				if (names != null && !java.util.Arrays.asList(names).contains(field.getName()))
					continue;
				field.setAccessible(true);
				field.set(null, defaultValue(field.getType()));
			}
		} catch (Exception e) {
			// An unknown class or an inaccessible field fails the run.
			throw new AssertionError(e);
		}
	}

	/**
	 * Only these primitives get a value. A static double, short, byte or char field would make
	 * field.set fail.
	 */
	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		return null;
	}

	/** Gives a singleton the field values of a newly made instance. */
	private static void renew(String className) {
		try {
			Class<?> type = Class.forName(className);
			Method getInstance = type.getDeclaredMethod("getInstance");
			Object instance = getInstance.invoke(null);
			// Needs a static getInstance and a no-argument constructor, which may be private. The
			// constructor's side effects run again.
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object fresh = constructor.newInstance();
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()))
					continue;
				field.setAccessible(true);
				Object value = field.get(fresh);
				// a listener (inner-class object) of the fresh instance would act on it: keep the singleton's own
				if (value != null && value.getClass().getEnclosingClass() == type && !Modifier.isStatic(value.getClass().getModifiers()))
					continue;
				field.set(instance, value);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
