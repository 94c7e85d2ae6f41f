/*
 * Exercises MainActivity's Unity-facing calls and a few helper libraries under Robolectric,
 * driving each the way a player or the game would and checking what reaches Unity, the platform
 * services and stored values. The private helpers pick and unzip wrap one call to MainActivity.
 * Each records the size of AppRun.unity() beforehand and then looks only at the messages added
 * after it, so a check never sees an earlier test step's output. Every test except the streamers
 * one starts from AppRun.launch(). tearDown clears the static debug flag that enableDebug sets.
 */
package com.kr.ztjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kr.ztjy.utils.LogMan;
import com.kr.ztjy.utils.Utils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.streaming.StreamingHomeResponse.Streamer;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowWifiInfo;

import sdk.android.util.SharedPreferencesUtils;
import sdk.panggame.ui.android.PgpLink;

/** The profile picture, crash report settings, device answers, unzip, home-screen shortcut, popular
 * streamers section and the game's stored values, each run as its user runs it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

	@After
	public void tearDown() {
		// The crash report test leaves enableDebug(1) in force; clearing this static flag after
		// every test keeps the next test from starting with debug logging on.
		LogMan.bOpenDebug = false;
	}

	/** Opens the picker from Unity, taps the named picture (Back when there is none) and hands the result back. */
	private static String pick(MainActivity main, String name) {
		// Recording the count first lets the method tell a cancelled pick (no new message) from a
		// chosen one (exactly one new message).
		int before = AppRun.unity().size();
		main.SelectHeadPictureFromFile();
		// The first activity AppRun.follow() returns must be the image grid that
		// SelectHeadPictureFromFile opened.
		Activity picker = AppRun.follow().get(0);
		assertTrue(picker instanceof ImageGridActivity);
		ArrayList<View> cells = new ArrayList<View>();
		// Grid cells are matched by content description, so a file name not in the pictures folder
		// leaves cells empty and the picker is backed out of instead.
		picker.getWindow().getDecorView().findViewsWithText(cells, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		if (cells.isEmpty())
			picker.onBackPressed();
		else
			cells.get(0).performClick();
		// Both paths, a tapped and cropped picture or Back, must finish the picker.
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		// Robolectric does not pass results between activities, so the picker's request intent,
		// result code and data are handed to MainActivity's onActivityResult here; this is the
		// step that produces the crop message to Unity.
		shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), result);
		List<String> unity = AppRun.unity();
		// No new Unity message means the pick was cancelled, and the caller gets null.
		if (unity.size() == before)
			return null;
		assertEquals(before + 1, unity.size());
		// The path Unity is told about must equal the path of the first item in the picker's
		// result list.
		String path = ((ArrayList<ImageItem>) result.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS)).get(0).path;
		assertEquals("PatcherMain.OnCropImage: " + path, unity.get(before));
		return path;
	}

	@Test
	public void profilePictureIsTheCentreCroppedAndScaledTo300() throws Exception {
		MainActivity main = AppRun.launch();
		ImagePicker settings = ImagePicker.getInstance();
		// The picker is set for one cropped picture with no camera tile, a 600x600 crop frame and
		// a 300x300 output.
		assertTrue(settings.isCrop() && !settings.isMultiMode() && !settings.isShowCamera());
		assertEquals("600x600 300x300", settings.getFocusWidth() + "x" + settings.getFocusHeight() + " " + settings.getOutPutX() + "x" + settings.getOutPutY());
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(pictures, "wide.png"));
		// A 1000x800 bitmap is saved as wide.png so the grid has one picture to show; its shape
		// differs from the square crop.
		Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A chosen picture comes back as a file that exists on disk; a name that matches no cell
		// takes the Back path and yields null.
		assertTrue(new File(pick(main, "wide.png")).exists());
		assertNull(pick(main, "none.png"));
	}

	@Test
	public void crashReportSettingsTakeAnIntegerSceneTagOnly() {
		MainActivity main = AppRun.launch();
		main.enableDebug(1);
		main.SetAppChannel("google");
		main.SetAppVersion("1.0.3");
		main.SetUserId("tester");
		// A numeric tag string is parsed into the int tag id, so "7" reads back as 7.
		main.SetUserSceneTag("7");
		assertEquals(7, CrashReport.getUserSceneTagId(main));
		main.SetUserSceneTag("12");
		// "seven" fails to parse, so the tag stays at the last good value 12 and the
		// NumberFormatException text becomes the newest KRSDK_unity log line.
		main.SetUserSceneTag("seven");
		assertEquals(12, CrashReport.getUserSceneTagId(main));
		assertEquals("google", CrashReport.getAppChannel());
		assertEquals("1.0.3", CrashReport.getAppVer());
		assertEquals("tester", CrashReport.getUserId());
		List<String> log = AppRun.logs("KRSDK_unity");
		assertEquals("java.lang.NumberFormatException: For input string: \"seven\"", log.get(log.size() - 1));
	}

	@Test
	public void deviceAnswers() {
		MainActivity main = AppRun.launch();
		// With no permission, no wifi connection and no cell info set yet, the answers are an
		// empty IMEI, phone strength 0 and wifi strength -100.
		assertEquals("", main.GetIMEI());
		assertEquals(0, main.GetTeleSignalStrength());
		assertEquals(-100, main.GetWIFISignalStrength());
		assertEquals("35", main.GetOSVersion());
		// Only EXTRA_LEVEL is put on the sticky battery broadcast, and the level 80 comes back
		// unchanged.
		main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		assertEquals(80, main.GetBatteryLevel());

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setBSSID("00:11:22:33:44:55");
		shadowOf(wifi).setMacAddress("02:aa:bb:cc:dd:ee");
		// An RSSI of -60 dBm on the connection gives 4 on the wifi strength scale, while no
		// connection gave -100 above.
		shadowOf(wifi).setRssi(-60);
		shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals(4, main.GetWIFISignalStrength());
		assertEquals("02:aa:bb:cc:dd:ee", main.GetMacAddr());

		// The permission and a device id are both set from here on; before, with neither, GetIMEI
		// answered with an empty string.
		shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		// A null cell list must still answer 0 rather than fail.
		shadowOf(phone).setAllCellInfo(null);
		assertEquals(0, main.GetTeleSignalStrength());
		// With a GSM cell at -105 dBm RSSI and an LTE cell at -95 dBm RSRP listed, the strength
		// answer is 3.
		shadowOf(phone).setAllCellInfo(Arrays.<CellInfo>asList(
			CellInfoGsmBuilder.newBuilder().setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-105).build()).build(),
			CellInfoLteBuilder.newBuilder().setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build()).build()));
		assertEquals("356938035643809", main.GetIMEI());
		assertEquals(3, main.GetTeleSignalStrength());

		// Vibrate hands its milliseconds to the vibrator: 300 in, 300 out.
		main.Vibrate(300);
		assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(300, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Volume keys are consumed by onKeyDown (it returns true) and step the music stream one
		// notch: 7 up twice gives 9, then down once gives 8.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// enableDebug takes an int: 1 sets LogMan.bOpenDebug and 0 clears it.
		main.enableDebug(1);
		assertTrue(LogMan.bOpenDebug);
		main.enableDebug(0);
		assertFalse(LogMan.bOpenDebug);
		// With nothing configured, the advertising id, channel and version name come back empty
		// and the user centre flag is the string TRUE.
		assertEquals("", main.GetAdid());
		assertEquals("", main.GetChannel());
		assertEquals("TRUE", main.IsShowUserCenter());
		assertEquals("", main.getVersionName());
	}

	/**
	 * Writes a zip with the named entries. A name ending in / becomes a directory entry with no
	 * data; any other entry holds its own name as UTF-8 bytes, so extracted contents can be
	 * checked against their names.
	 */
	private static File zip(File file, String... entries) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (String entry : entries) {
			out.putNextEntry(new ZipEntry(entry));
			if (!entry.endsWith("/"))
				out.write(entry.getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();
		return file;
	}

	/** Unzips as Unity does and waits for the completion message; returns what reached Unity. */
	private static List<String> unzip(MainActivity main, File zip, File target, int type) throws Exception {
		int before = AppRun.unity().size();
		main.UnZipFile(zip.getPath(), target.getPath() + "/", type);
		List<String> unity = AppRun.unity();
		// UnZipFile returns before all its messages are sent, so this polls every 10 ms for up to
		// 500 rounds (about 5 s) until the newest message is a completion one; if none comes, the
		// slice lacks it and the caller's list comparison fails.
		for (int i = 0; i < 500 && (unity.size() == before || !unity.get(unity.size() - 1).contains("completion")); i++) {
			Thread.sleep(10);
			unity = AppRun.unity();
		}
		return unity.subList(before, unity.size());
	}

	/**
	 * Builds the exact progress line: the type, the total entry count and the entries done, each
	 * as a JSON string, so tests compare whole lines.
	 */
	private static String progress(int type, int total, int done) {
		return "PatcherMain.UnZipCallback: {\"resType\":\"" + type + "\",\"title\":\"progress\",\"parameter\":[\"" + total + "\",\"" + done + "\"]}";
	}

	/**
	 * Builds the completion line; the second parameter is empty on success and holds the error
	 * text when extraction stops.
	 */
	private static String completion(int type, String message) {
		return "PatcherMain.UnZipCallback: {\"resType\":\"" + type + "\",\"title\":\"completion\",\"parameter\":[\"finished\",\"" + message + "\"]}";
	}

	@Test
	public void unzipReportsProgressAndStopsAtAnEntryOutsideTheTarget() throws Exception {
		MainActivity main = AppRun.launch();
		File dir = main.getCacheDir();
		File target = new File(dir, "res");
		// Four entries, one of them the directory d/: progress is reported at 1, 3 and 4 of 4 but
		// not at 2, then completion with an empty message.
		assertEquals(Arrays.asList(progress(3, 4, 1), progress(3, 4, 3), progress(3, 4, 4), completion(3, "")),
			unzip(main, zip(new File(dir, "a.zip"), "a.txt", "d/", "d/b.txt", "d/e/c.txt"), target, 3));
		// Nested files land under the target with their folders made, and each holds its own name
		// as content.
		assertEquals("d/e/c.txt", new String(java.nio.file.Files.readAllBytes(new File(target, "d/e/c.txt").toPath()), "UTF-8"));

		// The entry ../res_evil/x.txt would resolve outside the target, so unzipping stops there
		// with an Invalid zip entry message, its slashes escaped as \/ in the JSON.
		assertEquals(Arrays.asList(progress(4, 3, 1), completion(4, "Invalid zip entry: ..\\/res_evil\\/x.txt")),
			unzip(main, zip(new File(dir, "b.zip"), "ok.txt", "../res_evil/x.txt", "z.txt"), target, 4));
		// Nothing is written beside the target; the entry before the bad one stays and the one
		// after it is never extracted.
		assertFalse(new File(dir, "res_evil/x.txt").exists());
		assertTrue(new File(target, "ok.txt").exists());
		assertFalse(new File(target, "z.txt").exists());
	}

	@Test
	public void shortcutIsMadeOncePerApp() {
		MainActivity main = AppRun.launch();
		int icon = main.getResources().getIdentifier("app_icon", "drawable", main.getPackageName());
		ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
		// An icon id of 0, and then a launcher that cannot pin shortcuts, both leave nothing
		// pinned.
		PgpLink.createShortcutIcon("Game", 0);
		shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
		PgpLink.createShortcutIcon("Game", icon);
		assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
		shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
		// The first supported request pins the shortcut and returns null; a second call with
		// another label adds nothing, because a stored flag marks the shortcut as already made.
		assertNull(PgpLink.createShortcutIcon("Game", icon));
		PgpLink.createShortcutIcon("Game 2", icon);
		List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
		assertEquals(1, pinned.size());
		assertEquals("Game", pinned.get(0).getShortLabel());
		assertEquals(MainActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
		// The stored flag is the string exist under this key in SharedPreferencesUtils.
		assertEquals("exist", SharedPreferencesUtils.getInstance().read("setShortCutIcongame_google", main));
	}

	private static Streamer streamer(int id, String nickName, boolean live, String profileImageUrl) {
		Streamer streamer = new Streamer();
		streamer.streamerId = id;
		streamer.nickName = nickName;
		streamer.live = live;
		streamer.profileImageUrl = profileImageUrl;
		return streamer;
	}

	private static Drawable profile(RecyclerView list, int row) {
		return ((ImageView) list.getChildAt(row).findViewById(R.id.streamer_profile)).getDrawable();
	}

	@Test
	public void popularStreamersShowAndOpen() throws Exception {
		// Runs on a plain Activity, not MainActivity, with a hand-built layout holding a
		// RecyclerView under the popular_streamers id.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File photo = new File(activity.getCacheDir(), "kim.png");
		FileOutputStream out = new FileOutputStream(photo);
		// A 64x64 PNG in the cache gives the first streamer a profile picture that can be told
		// apart by its width.
		Bitmap.createBitmap(new int[64 * 64], 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		FrameLayout section = new FrameLayout(activity);
		RecyclerView list = new RecyclerView(activity);
		list.setId(R.id.popular_streamers);
		section.addView(list);
		activity.setContentView(section);

		new com.naver.glink.android.sdk.ui.streaming.streamings.a.a(activity, section)
			.a(Arrays.asList(streamer(11, "Kim", true, "file://" + photo), streamer(22, "Lee", false, null), null));
		// Rows and the image load arrive later, so the main looper is advanced 20 ms at a time for
		// up to 1000 rounds until three rows exist and the first row's picture is 64 pixels wide.
		for (int i = 0; i < 1000 && (list.getChildCount() < 3 || profile(list, 0) == null || profile(list, 0).getIntrinsicWidth() != 64); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		assertEquals(3, list.getChildCount());
		// The null entry still gets a row with an empty name; only the live streamer shows the
		// live badge and circle, and the others keep them INVISIBLE rather than GONE.
		String[] names = {"Kim", "Lee", ""};
		int[] badges = {View.VISIBLE, View.INVISIBLE, View.INVISIBLE};
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.streamer_nickname)).getText().toString());
			assertEquals(badges[i], row.findViewById(R.id.live_on).getVisibility());
			assertEquals(badges[i], row.findViewById(R.id.live_on_circle).getVisibility());
		}
		assertEquals(64, profile(list, 0).getIntrinsicWidth());
		// With no url, the second row shows the default profile photo drawable.
		assertEquals(R.drawable.gl_ls_img_profilephoto, shadowOf(((BitmapDrawable) profile(list, 1)).getBitmap()).getCreatedFromResId());
		// A row click sets the id read back by getOpenedStreamerId: Lee's row gives 22, Kim's
		// gives 11.
		list.getChildAt(1).performClick();
		assertEquals(22, com.naver.glink.android.sdk.ui.tabs.b.getOpenedStreamerId());
		list.getChildAt(0).performClick();
		assertEquals(11, com.naver.glink.android.sdk.ui.tabs.b.getOpenedStreamerId());
		// The null row and a fresh holder bound to no streamer both leave the last id, 11,
		// unchanged.
		list.getChildAt(2).performClick();
		list.getAdapter().onCreateViewHolder(list, 0).itemView.performClick();
		assertEquals(11, com.naver.glink.android.sdk.ui.tabs.b.getOpenedStreamerId());
	}

	@Test
	public void utilsStoresAndJson() throws Exception {
		MainActivity main = AppRun.launch();
		Utils.saveLog(main, "one");
		Utils.saveLog(main, "two");
		// Each saved entry is followed by a blank line, a 16-dash rule and another blank line;
		// entries pile up in order until clearLog empties them.
		assertEquals("one\n\n----------------\n\ntwo\n\n----------------\n\n", Utils.readLog(main));
		Utils.clearLog(main);
		assertEquals("", Utils.readLog(main));

		// The token starts empty and each save replaces the last one.
		assertEquals("", Utils.getToken(main));
		Utils.saveToken(main, "t1");
		Utils.saveToken(main, "t2");
		assertEquals("t2", Utils.getToken(main));

		// isFirstLanch stays true until firstLanch is called, then reads false.
		assertTrue(Utils.isFirstLanch(main));
		Utils.firstLanch(main);
		assertFalse(Utils.isFirstLanch(main));

		assertEquals(2, Utils.GetJsonArray("[\"a\",\"b\"]").length());
		// Malformed JSON gives null from both parsers rather than an exception.
		assertNull(Utils.GetJsonArray("[\"a\","));
		// parseJson flattens the top level to strings: the number 10 becomes "10" and a nested
		// object becomes its JSON text.
		HashMap<String, String> map = Utils.parseJson("{\"gameServer\":\"s1\",\"levelNo\":10,\"n\":{\"x\":1}}");
		assertEquals("s1", map.get("gameServer"));
		assertEquals("10", map.get("levelNo"));
		assertEquals("{\"x\":1}", map.get("n"));
		assertNull(Utils.parseJson("{\"gameServer\":"));
	}
}
