/*
 * Exercises the app's start and login flows under Robolectric, driving real activities through
 * AppRun and a fake platform server. Before each test the server's request log and the cafe widget
 * are reset. A test then either launches the game screen directly or starts the launcher as a
 * device would. It follows the activities each step opens and checks three things: the messages
 * the app sends back (AppRun.results and AppRun.unity), the requests the server received, and the
 * login that Pgmp2Sdk stores. Helpers reduce a web screen's URL to its page path and unpack the
 * encrypted check data in a login message, so it can be compared with the stored member.
 */
package com.kr.ztjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lzy.imagepicker.ImagePicker;
import com.naver.glink.android.sdk.Glink;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import fororojar.util.Utils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.tencent.bugly.crashreport.CrashReport;
import org.robolectric.shadows.ShadowProcess;

import platform.PlatformServer;
import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.AppDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.NetDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.model.LoginVO;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginJobsTest {

	/**
	 * Class name of the permission agreement screen. Tests look it up by name with AppRun.find, so
	 * a rename of that activity must be copied here.
	 */
	private static final String AGREEMENT = "sdk.panggame.ui.thirdparty.MAppPermission.MAppPermissionActivity";

	@Before
	public void setUp() {
		// Clears the requests PlatformServer recorded, so every received(...) count in a test
		// starts at zero. For example, two launcher starts (one rejected app id, one empty id)
		// must leave exactly one init request.
		PlatformServer.clearReceived();
		// Resets the cafe widget state so isWidgetShown checks do not see what an earlier test
		// left behind.
		Glink.reset();
	}

	/** The launcher built as a device starts it; returns the agreement screen if one opened. */
	private static Activity startLauncher() {
		// Reset through AppRun first, so a test can call this helper twice and get a second start.
		AppRun.freshProcess();
		// Grants only the install-time permissions. The dangerous ones stay ungranted, which is
		// why the agreement screen opens and asks for them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppRun.INSTALL_TIME_PERMISSIONS);
		// setup() takes the activity through create, start and resume. Adding it to
		// AppRun.activities puts it where follow() and find() look.
		AppRun.activities.add(Robolectric.buildActivity(PermissionRequireActivity.class).setup().get());
		// Opens whatever the launcher started. If init failed, no agreement screen exists and find
		// returns null.
		AppRun.follow();
		return AppRun.find(AGREEMENT);
	}

	/**
	 * Writes a string into the app's manifest meta-data through the shadow package manager, so
	 * later meta-data reads see it. applicationInfo.metaData must already be non-null.
	 */
	private static void setMeta(String key, String value) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString(key, value);
	}

	/**
	 * Returns the part of the last loaded URL from just after "/pgp4" up to the first '?'. The +5
	 * skips "/pgp4" and keeps the next slash, so ".../pgp4/pgmp/webviewlib/login.jsp?appdata=..."
	 * gives "/pgmp/webviewlib/login.jsp". A URL without '?' makes substring throw.
	 */
	private static String loadedPath(Activity web) {
		String url = shadowOf(AppRun.webView(web)).getLastLoadedUrl();
		return url.substring(url.indexOf("/pgp4/") + 5, url.indexOf('?'));
	}

	/** The last message is the login of the stored member: its fields, and check data that the server can read. */
	private static void assertLoginMessage(String id, int age) {
		LoginVO login = Pgmp2Sdk.getInstance().getLoginVO();
		// The message is colon-separated. The third field (f[2]) holds the check data and is
		// checked apart below; the remaining fields are compared in order.
		String[] f = AppRun.lastResult().split(":");
		// Expected layout is login:1:<check>:game_google:<guid>:<age>:<id>:0:-. The age argument
		// is compared with the sixth field.
		assertEquals("[login, 1, game_google, " + login.getGuid() + ", " + age + ", " + id + ", 0, -]",
				Arrays.asList(f[0], f[1], f[3], f[4], f[5], f[6], f[7], f[8]).toString());
		// The check data has the form "appdata=<encrypted>&netdata=<encrypted>", so splitting on
		// "&netdata=" separates the two parts.
		String[] check = f[2].split("&netdata=");
		// appdata is URL-decoded and then decrypted without a game key. appno is compared as a
		// Long because json-simple parses whole numbers as Long.
		assertEquals(1024L, AppDataUtils.decryptJson(Utils.urlDecode(check[0].substring("appdata=".length()))).get("appno"));
		// netdata only decrypts with the net key that the init answer stored, and it must carry
		// the stored member's guid and login key.
		JSONObject token = NetDataUtils.decryptJson("GameNetKey000016", Utils.urlDecode(check[1]));
		// Compared as strings, so the check holds whatever number type the token holds the guid
		// as.
		assertEquals(String.valueOf(login.getGuid()), token.get("guid").toString());
		assertEquals(login.getLoginkey(), token.get("loginkey"));
	}

	@Test
	public void startInitializesWithThePlatformAndOpensTheGameScreen() {
		MainActivity main = AppRun.launch();

		assertNotNull(main);
		// The first init request carries the app id and game version the app is configured with.
		JSONObject init = PlatformServer.received("pgmp/api/client/init_game.jsp").get(0);
		assertEquals("game_google", init.get("app_id"));
		assertEquals("1.0.2", init.get("game_ver"));
		assertTrue(AppRun.results().contains("pglink:OnInitializeSuccess"));
		// The net key from the init answer is kept in InitGameVO. assertLoginMessage later
		// decrypts netdata with this same key.
		assertEquals("GameNetKey000016", Pgmp2Sdk.getInstance().getInitGameVO().getNetkey());
		assertEquals("GameCo", Pgmp2Sdk.getInstance().getCompanyName());
		assertEquals("pgmp/webviewlib", PgpLink.getDirNameWebView());
	}

	@Test
	public void initThatFailsReportsTheServersCodeAndAnEmptyAppIdNothing() throws Exception {
		// An app id that the fake server rejects.
		setMeta("APP_ID", "nobody_google");
		assertNull(startLauncher());
		// The failure message carries the server's code (9001) and is the only message sent. No
		// game screen follows it.
		assertEquals("[pglink:OnInitializeFailed:9001]", AppRun.results().toString());
		assertNull(AppRun.find(MainActivity.class.getName()));

		// With an empty app id, the app sends no second init request and no new message: the
		// counts stay at one from the first start.
		setMeta("APP_ID", "");
		startLauncher();
		assertEquals(1, AppRun.results().size());
		assertEquals(1, PlatformServer.received("pgmp/api/client/init_game.jsp").size());
		assertNull(AppRun.find(MainActivity.class.getName()));
	}

	@Test
	public void permissionAgreementAsksForTheDangerousOnesThenStarts() {
		// An agreement screen opens because only install-time permissions were granted.
		Activity agreement = startLauncher();
		assertNull(AppRun.find(MainActivity.class.getName()));
		// Agreeing asks for the four dangerous permissions in this order.
		AppRun.click(agreement, "btnMPermissionAgree");
		String[] asked = shadowOf(agreement).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, asked);

		// An empty grant array is what Android delivers when the request is interrupted. The
		// screen must stay open rather than treat it as a refusal.
		agreement.onRequestPermissionsResult(9100, asked, new int[0]);
		assertFalse(agreement.isFinishing());

		AppRun.allowPermissions(agreement);
		AppRun.follow();
		// The permission listener's message comes before init success, so init runs only after
		// every permission is granted.
		assertEquals("[apppemission:OnMAppPermissionAllGrantsGameStartListener, pglink:OnInitializeSuccess]", AppRun.results().toString());
		assertTrue(agreement.isFinishing());
		assertNotNull(AppRun.find(MainActivity.class.getName()));
	}

	@Test
	public void permissionRefusedOrClosedEndsTheApp() {
		Activity agreement = startLauncher();
		AppRun.click(agreement, "btnMPermissionAgree");
		String[] asked = shadowOf(agreement).getLastRequestedPermission().requestedPermissions;
		// Refusing only the second permission (-1 is PERMISSION_DENIED) is enough to close the
		// app.
		agreement.onRequestPermissionsResult(9100, asked, new int[] {0, -1, 0, 0});
		AppRun.follow();
		assertEquals("[apppemission:OnMAppPermissionActivityCloseListener]", AppRun.results().toString());
		// The shadow process records the kill instead of ending the test run.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(agreement.isFinishing());
		// The launcher underneath is finished too, not only the agreement screen.
		assertTrue(AppRun.find(PermissionRequireActivity.class.getName()).isFinishing());
		assertNull(AppRun.find(MainActivity.class.getName()));

		// Without clearing the kill from the first run, wasKilled below would pass even if the
		// close button killed nothing.
		ShadowProcess.clearKilledProcesses();
		agreement = startLauncher();
		AppRun.click(agreement, "ibtnMPermissionClose");
		// Results keep the first run's message, so a size of 2 means the close button added
		// exactly one message.
		assertEquals(2, AppRun.results().size());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(AppRun.find(MainActivity.class.getName()));
	}

	@Test
	public void gameScreenStartSetsUpItsPartsAndSendsTheFirstStartOnce() throws Exception {
		// Clears the voice engine's context by reflection. The later non-null check then shows
		// that launching the game screen set it again.
		Field voiceContext = GCloudVoiceEngine.class.getDeclaredField("context");
		voiceContext.setAccessible(true);
		voiceContext.set(GCloudVoiceEngine.getInstance(), null);
		MainActivity main = AppRun.launch();

		assertEquals("0a1b2c3d4e", CrashReport.getAppID());
		assertSame(main, PgpLink.getCurAct());
		assertNotNull(voiceContext.get(GCloudVoiceEngine.getInstance()));
		ImagePicker picker = ImagePicker.getInstance();
		// The image picker is configured for a single image, with crop on and without the camera
		// tile.
		assertTrue(picker.isCrop() && !picker.isMultiMode() && !picker.isShowCamera());
		assertEquals(600, picker.getFocusWidth());
		assertEquals(300, picker.getOutPutY());
		assertTrue(AppRun.logs("IGAWorks").contains("retention App_Start"));
		assertTrue(AppRun.logs("IGAWorks").contains("firstTimeExperience App_Start"));

		// A second launch gives a new activity and no agreement screen.
		MainActivity again = AppRun.launch();
		assertNotSame(main, again);
		assertNull(AppRun.find(AGREEMENT));
		int retentions = 0, firsts = 0;
		for (String line : AppRun.logs("IGAWorks")) {
			if (line.equals("retention App_Start")) retentions++;
			if (line.equals("firstTimeExperience App_Start")) firsts++;
		}
		// Two starts log the retention event twice but the first-time event only once.
		assertEquals(2, retentions);
		assertEquals(1, firsts);
	}

	@Test
	public void callbackTargetMovesEveryLaterMessage() {
		MainActivity main = AppRun.launch();
		// Sets the object and method that later Unity messages go to. Each call resends
		// init:success to the new target.
		main.InitCallBackFuncInfo("LoginScene", "OnPlatform", "TRUE");
		main.logoutListener();
		main.InitCallBackFuncInfo("Lobby", "OnSdk", null);
		main.logoutListener();

		List<String> unity = AppRun.unity();
		// Only the last four messages are checked, because launching sends earlier ones to the
		// default target.
		assertEquals("[LoginScene.OnPlatform: init:success, LoginScene.OnPlatform: logout:success, Lobby.OnSdk: init:success, Lobby.OnSdk: logout:success]",
				unity.subList(unity.size() - 4, unity.size()).toString());
	}

	@Test
	public void loginStoresTheMemberTellsUnityAndOpensThePopupList() throws Exception {
		// Gives the device a fixed ANDROID_ID before the app reads it at launch.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		MainActivity main = AppRun.launch();
		main.Login();
		Activity web = AppRun.follow().get(0);
		assertEquals("/pgmp/webviewlib/login.jsp", loadedPath(web));
		// fetchPage gets the login page from the fake server with the extra query "&id=joiner".
		// playPage then runs the page's webViewResponse bridge call.
		AppRun.playPage(AppRun.webView(web), AppRun.fetchPage(AppRun.webView(web), "&id=joiner"), "webViewResponse");

		assertTrue(web.isFinishing());
		LoginVO login = Pgmp2Sdk.getInstance().getLoginVO();
		assertEquals("joiner", login.getId());
		// An ordinary member gives 8 in the sixth field; the guest below gives 1.
		assertLoginMessage("joiner", 8);
		// After the login message, the popup list opens.
		assertEquals("sdk.panggame.ui.xml.Activity.PopupListActivity", AppRun.follow().get(0).getClass().getName());

		// A guest login replaces the stored member with a new guid.
		AppRun.login(main, "&guest=1");
		LoginVO guest = Pgmp2Sdk.getInstance().getLoginVO();
		assertEquals(1, guest.getIs_guest());
		assertNotEquals(login.getGuid(), guest.getGuid());
		assertLoginMessage(guest.getId(), 1);
	}

	/**
	 * Builds a login answer with the given code and open_type, URL-encodes it, and plays the
	 * bridge call a login page makes with it.
	 */
	private static void answer(WebView login, int code, int openType) throws Exception {
		String payload = "{\"code\":" + code + ",\"message\":\"\",\"open_type\":" + openType
				+ ",\"response\":{\"guid\":\"777\",\"loginkey\":\"k\",\"id\":\"mover\",\"idsort\":8,\"popup_list\":\"[]\"}}";
		AppRun.playPage(login, "pgmpsdk_bridge.webViewResponse('webview_response_login', '" + Utils.urlEncode(payload) + "', 'false')", "webViewResponse");
	}

	@Test
	public void loginOpensTheScreenItsOpenTypeAsksFor() throws Exception {
		MainActivity main = AppRun.launch();
		main.Login();
		WebView login = AppRun.webView(AppRun.follow().get(0));
		// Each open type is paired with the screen it must open: 4100 the notice page, 460 delete
		// member, 420 block member.
		int[] openTypes = {4100, 460, 420};
		String[] paths = {"/pgmp/webviewlib/notice.jsp", "/pgmp/webviewlib/delete_member.jsp", "/pgmp/webviewlib/block_member.jsp"};
		for (int i = 0; i < openTypes.length; i++) {
			answer(login, 1, openTypes[i]);
			List<Activity> opened = AppRun.follow();
			assertEquals(1, opened.size());
			assertEquals(paths[i], loadedPath(opened.get(0)));
		}

		// The login is cleared first, so the null check below shows that the failing answers
		// stored nothing.
		Pgmp2Sdk.getInstance().deleteLoginVO();
		int messages = AppRun.results().size();
		// Code 9004 is not a success, so even open type 4100 opens no screen and sends no message.
		// The same holds for an empty payload flagged 'true'.
		answer(login, 9004, 4100);
		AppRun.playPage(login, "pgmpsdk_bridge.webViewResponse('webview_response_login', '', 'true')", "webViewResponse");
		assertTrue(AppRun.follow().isEmpty());
		assertNull(Pgmp2Sdk.getInstance().getLoginVO());
		assertEquals(messages, AppRun.results().size());
	}

	@Test
	public void loginStateAnswersAndClears() throws Exception {
		MainActivity main = AppRun.launch();
		// IsLogin answers with the strings "TRUE" and "FALSE".
		assertEquals("FALSE", main.IsLogin());
		AppRun.login(main, "&id=state1");
		assertEquals("TRUE", main.IsLogin());
		main.deleteLoginVO();
		assertEquals("FALSE", main.IsLogin());

		AppRun.login(main, "&id=state2");
		int messages = AppRun.results().size();
		// clearGameUser drops the login without sending a message, unlike logoutListener, which
		// sends logout:success.
		main.clearGameUser();
		assertEquals("FALSE", main.IsLogin());
		assertEquals(messages, AppRun.results().size());

		AppRun.login(main, "&id=state1");
		main.logoutListener();
		assertEquals("FALSE", main.IsLogin());
		assertEquals("logout:success", AppRun.lastResult());
	}

	@Test
	public void logoutClosesTheSessionAndTellsUnity() throws Exception {
		MainActivity main = AppRun.launch();
		// Logging out with nobody logged in opens no screen.
		main.LogOut();
		assertTrue(AppRun.follow().isEmpty());

		AppRun.login(main, "&id=leaver1");
		main.LogOut();
		Activity web = AppRun.follow().get(0);
		assertEquals("/pgmp/webviewlib/logout.jsp", loadedPath(web));
		// Playing the logout page's answer closes the screen and clears the login.
		AppRun.playPage(AppRun.webView(web), AppRun.fetchPage(AppRun.webView(web), ""), "webViewResponse");
		assertTrue(web.isFinishing());
		assertEquals("FALSE", main.IsLogin());
		assertEquals("logout:success", AppRun.lastResult());
	}

	@Test
	public void closingAWebScreenTellsUnityWhatItMeans() throws Exception {
		MainActivity main = AppRun.launch();
		main.Login();
		Activity web = AppRun.follow().get(0);
		// Closing the login screen without logging in, by button or by back key, sends
		// OnNoLoginCloseListener each time.
		AppRun.click(web, "ibtnWebSiteClose");
		assertTrue(web.isFinishing());
		main.Login();
		web = AppRun.follow().get(0);
		// Both halves of the key press are sent, as a device would send them.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
		List<String> results = AppRun.results();
		assertEquals("[pglink:OnNoLoginCloseListener, pglink:OnNoLoginCloseListener]", results.subList(results.size() - 2, results.size()).toString());

		// With android_is_check_game set to 1, closing the same screen reports a check close
		// instead.
		Pgmp2Sdk.getInstance().getInitGameVO().getGameOptionMap().put("android_is_check_game", 1);
		main.Login();
		AppRun.click(AppRun.follow().get(0), "ibtnWebSiteClose");
		assertEquals("pglink:OnCheckActivityCloseListener", AppRun.lastResult());

		Pgmp2Sdk.getInstance().getInitGameVO().getGameOptionMap().put("android_is_check_game", 0);
		// With android_callback_login_listener set to 0, login sends no login message right away.
		Pgmp2Sdk.getInstance().getInitGameVO().getGameOptionMap().put("android_callback_login_listener", 0);
		AppRun.login(main, "&id=closer");
		assertFalse(AppRun.lastResult().startsWith("login:"));
		// The held-back login message is sent when the home screen is closed.
		main.openHome();
		AppRun.click(AppRun.follow().get(0), "ibtnWebSiteClose");
		assertLoginMessage("closer", 8);
		// Runs posted tasks so the cafe widget has been shown before it is checked.
		AppRun.idle();
		assertTrue(Glink.isWidgetShown());
	}
}
