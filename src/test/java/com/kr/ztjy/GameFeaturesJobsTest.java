/*
 * Drives the game-side features of MainActivity and the PgpLink and Pgmp2Sdk layer the way the
 * game and the player use them: the floating quick-menu widget, role level reports and the grade
 * screen they open, store purchases and consumption, and marketing events. Each test starts from
 * AppRun.launch() and acts through MainActivity or on-screen views. It then drains the main thread
 * with AppRun.idle() and reads the effects from AppRun's result, log and started-activity lists
 * and from the requests PlatformServer has received. After each test, paid mode is switched off
 * and every purchase the store still lists is consumed.
 */
package com.kr.ztjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.igaworks.IgawCommon;

import fororojar.util.DataMap;
import fororojar.util.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;
import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.NetDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;

@RunWith(RobolectricTestRunner.class)
public class GameFeaturesJobsTest {

	@After
	public void consumeLeftPurchases() {
		// Paid mode is switched off first, so a later test's first payment is cancelled again as
		// the purchase test expects.
		BillingClient.setPaidForTest(false);
		// The listeners are empty because nothing here waits on setup or consumption;
		// AppRun.idle() at the end runs what the consume calls queued.
		BillingClient store = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener(new PurchasesUpdatedListener() {
			public void onPurchasesUpdated(int code, List<Purchase> purchases) { }
		}).build();
		store.startConnection(new BillingClientStateListener() {
			public void onBillingSetupFinished(int code) { }
			public void onBillingServiceDisconnected() { }
		});
		// Consuming every held in-app purchase keeps a later payment for the same product from
		// being answered ITEM_ALREADY_OWNED.
		for (Purchase p : store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList())
			store.consumeAsync(p.getPurchaseToken(), new ConsumeResponseListener() {
				public void onConsumeResponse(int code, String token) { }
			});
		AppRun.idle();
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same instant; the event is recycled once dispatched.
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void tap(View v) {
		// A down and an up 2 px apart, which the tests rely on to toggle the widget menu as a tap.
		touch(v, MotionEvent.ACTION_DOWN, 10, 10);
		touch(v, MotionEvent.ACTION_UP, 12, 10);
	}

	private static String pathOfNewScreen() {
		List<Activity> built = AppRun.follow();
		// Gives the first newly started activity as its path extra and simple class name, for
		// example /home.jsp|WebSiteActivity, and null|... for a screen with no path extra.
		return built.get(0).getIntent().getStringExtra("path") + "|" + built.get(0).getClass().getSimpleName();
	}

	private static void loginOnPage(Activity web, String query) throws Exception {
		WebView webView = AppRun.webView(web);
		// Fetches the web screen's page with the extra query and plays it back; the page must
		// answer through webViewResponse.
		assertTrue(AppRun.playPage(webView, AppRun.fetchPage(webView, query), "webViewResponse"));
		AppRun.follow();
	}

	private static int count(List<String> lines, String line) {
		int n = 0;
		for (String l : lines)
			if (l.equals(line)) n++;
		return n;
	}

	private static DataMap options() {
		return Pgmp2Sdk.getInstance().getInitGameVO().getGameOptionMap();
	}

	@Test
	public void quickMenuWidget() throws Exception {
		MainActivity main = AppRun.launch();
		PgpLink.showWidget();
		PgpLink.showWidget();
		View button = AppRun.view(main, "ibtnWidgetMain");
		View subs = AppRun.view(main, "wrapWidgetSubButtons");
		int[] rules = ((RelativeLayout.LayoutParams) button.getLayoutParams()).getRules();
		// The button starts at the right edge and centred, with the sub buttons hidden.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
		assertFalse(subs.isShown());

		// Tapping the button toggles the sub buttons; while logged out the login button shows and
		// the customer centre button does not.
		tap(button);
		assertTrue(subs.isShown());
		assertTrue(AppRun.view(main, "ibtnWidgetLogin").isShown());
		assertFalse(AppRun.view(main, "ibtnWidgetCSCenter").isShown());
		tap(button);
		assertFalse(subs.isShown());
		tap(button);
		// Choosing a sub button also closes the menu; login opens /login.jsp in a web screen.
		AppRun.click(main, "ibtnWidgetLogin");
		assertFalse(subs.isShown());
		List<Activity> built = AppRun.follow();
		assertEquals("/login.jsp", built.get(0).getIntent().getStringExtra("path"));
		loginOnPage(built.get(0), "&id=widgetuser");
		// After the page answers, the last result sent to the game starts with login:1:.
		assertTrue(AppRun.lastResult().startsWith("login:1:"));

		// Once logged in, the menu swaps the login button for customer centre and popup list
		// buttons, each opening its own screen.
		tap(button);
		assertFalse(AppRun.view(main, "ibtnWidgetLogin").isShown());
		assertTrue(AppRun.view(main, "ibtnWidgetCSCenter").isShown());
		assertTrue(AppRun.view(main, "ibtnWidgetPopupList").isShown());
		AppRun.click(main, "ibtnWidgetCSCenter");
		assertEquals("/cscenter.jsp|WebSiteActivity", pathOfNewScreen());
		tap(button);
		AppRun.click(main, "ibtnWidgetPopupList");
		assertEquals("null|PopupListActivity", pathOfNewScreen());
		tap(button);
		AppRun.click(main, "ibtnWidgetHome");
		assertEquals("/home.jsp|WebSiteActivity", pathOfNewScreen());

		tap(button);
		// Holding for 130 ms before moving turns the touch into a drag. The button is centred
		// under the finger, so at (300, 200) its left edge is 300 minus half its width, and the
		// menu stays shut.
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		Thread.sleep(130);
		touch(button, MotionEvent.ACTION_MOVE, 300, 200);
		touch(button, MotionEvent.ACTION_UP, 300, 200);
		assertEquals(300 - button.getWidth() / 2, (int) button.getX());
		assertEquals(200 - button.getHeight() / 2, (int) button.getY());
		assertFalse(subs.isShown());
		View screen = (View) button.getParent();
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		Thread.sleep(130);
		// A drag past the bottom-right corner is clamped so the button stays inside its parent:
		// its left edge is the parent width minus the button width, and its top follows the same
		// rule.
		touch(button, MotionEvent.ACTION_MOVE, screen.getWidth() + 40, screen.getHeight() + 40);
		assertEquals(screen.getWidth() - button.getWidth(), (int) button.getX());
		assertEquals(screen.getHeight() - button.getHeight(), (int) button.getY());

		// hideWidget takes the button off the screen, so the lookup returns null.
		PgpLink.hideWidget();
		assertNull(AppRun.view(main, "ibtnWidgetMain"));
	}

	/**
	 * Path under which PlatformServer records role level reports.
	 */
	private static final String LEVEL_API = "pgmp/api/client/gameuser_level.jsp";

	private static void level(MainActivity main, String server, int level) {
		// levelNo is sent as a string and the character name is always c; idling lets the report
		// and any screen it opens finish before checks.
		main.UpdateRoleInfo("{\"gameServer\":\"" + server + "\",\"levelNo\":\"" + level + "\",\"charName\":\"c\"}");
		AppRun.idle();
	}

	@Test
	public void roleLevel() throws Exception {
		MainActivity main = AppRun.launch();
		PlatformServer.clearReceived();
		level(main, "s1", 10);
		// A cut-off update is dropped: only the first report reaches the server, while the grade
		// screen opened by level 10 is there.
		main.UpdateRoleInfo("{\"gameServer\":\"s1\",\"levelNo\":");
		assertEquals("sdk.panggame.ui.android.gamegrade.GameGradeAcitvity", AppRun.follow().get(0).getClass().getName());
		List<JSONObject> sent = PlatformServer.received(LEVEL_API);
		assertEquals(1, sent.size());
		assertEquals("s1|10|c", sent.get(0).get("game_server") + "|" + sent.get(0).get("level_no") + "|" + sent.get(0).get("char_name"));
		// The level also goes to the Facebook app events log as fb_mobile_level_achieved with
		// fb_level=10.
		assertTrue(AppRun.logs("FacebookAppEvents").get(0).startsWith("logEvent fb_mobile_level_achieved {fb_level=10}"));
	}

	@Test
	public void gradeLevelsOpenOnceEachAndReinit() throws Exception {
		MainActivity main = AppRun.launch();
		PlatformServer.clearReceived();
		// Level 10 on s1 opens the grade screen; repeating 10 and reaching 15 open nothing, while
		// 20 on s1 and 10 on s2 each open one; all five updates are still reported.
		level(main, "s1", 10);
		assertEquals(1, AppRun.follow().size());
		level(main, "s1", 10);
		level(main, "s1", 15);
		assertTrue(AppRun.follow().isEmpty());
		level(main, "s1", 20);
		level(main, "s2", 10);
		assertEquals(2, AppRun.follow().size());
		assertEquals(5, PlatformServer.received(LEVEL_API).size());

		DataMap google = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();
		// With the level api off, reinit on and the grade levels set to 10 and 11, level 11 sends
		// no level report and opens no screen, but calls init_game once, after which the api flag
		// reads 1 again.
		google.put("google_use_gameuser_level_api", 0);
		google.put("is_userlevel_api_reinit", 1);
		google.put("google_open_game_grade_to_level", "10, 11");
		level(main, "s1", 11);
		assertTrue(AppRun.follow().isEmpty());
		assertEquals(5, PlatformServer.received(LEVEL_API).size());
		assertEquals(1, PlatformServer.received("pgmp/api/client/init_game.jsp").size());
		assertEquals(1, Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap().getInt("google_use_gameuser_level_api"));
	}

	@Test
	public void gameGradeScreen() throws Exception {
		MainActivity main = AppRun.launch();
		PlatformServer.clearReceived();
		// A cut-off JSON argument opens no screen.
		main.openGameGradeActivity("{\"gameServer\":\"s2\",\"charName\":\"d\"");
		assertTrue(AppRun.follow().isEmpty());
		main.openGameGradeActivity("{\"gameServer\":\"s2\",\"charName\":\"d\"}");
		Activity screen = AppRun.follow().get(0);
		// Title, subject, text and button label all come from the game options held in the init
		// data.
		assertEquals(options().getString("android_game_grade_title"), ((TextView) AppRun.view(screen, "textGameGradeTitle")).getText().toString());
		assertEquals(options().getString("android_game_grade_subject"), ((TextView) AppRun.view(screen, "textGameGradeSubject")).getText().toString());
		assertEquals(options().getString("android_game_grade_description"), ((TextView) AppRun.view(screen, "textGameGradeContents")).getText().toString());
		assertEquals(options().getString("android_game_grade_btn_move_market"), ((TextView) AppRun.view(screen, "ibtnGameGradeYes")).getText().toString());

		// Yes closes the screen, opens the app url outside the app and logs type 2 with server,
		// character and url to game_grade_log.
		AppRun.click(screen, "ibtnGameGradeYes");
		assertTrue(screen.isFinishing());
		AppRun.follow();
		String appUrl = options().getString("android_game_grade_app_url");
		assertEquals(appUrl, AppRun.outside.get(AppRun.outside.size() - 1).getDataString());
		JSONObject log = PlatformServer.received("pgmp/api/client/game_grade_log.jsp").get(0);
		assertEquals("s2|d|2|" + appUrl, log.get("game_server") + "|" + log.get("char_name") + "|" + log.get("log_type") + "|" + log.get("url"));

		String webUrl = options().getString("android_game_grade_http_url");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.android.browser";
		browser.activityInfo.name = "com.android.browser.Browser";
		// With a browser registered for the http url and checkActivities on, so only resolvable
		// intents start, Yes ends up opening the web url, and the second log carries that url.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.openGameGradeActivity("{\"gameServer\":\"s2\",\"charName\":\"d\"}");
		screen = AppRun.follow().get(0);
		AppRun.click(screen, "ibtnGameGradeYes");
		AppRun.follow();
		assertEquals(webUrl, AppRun.outside.get(AppRun.outside.size() - 1).getDataString());
		assertEquals(webUrl, PlatformServer.received("pgmp/api/client/game_grade_log.jsp").get(1).get("url"));

		main.openGameGradeActivity("{\"gameServer\":\"s2\",\"charName\":\"d\"}");
		screen = AppRun.follow().get(0);
		// Close finishes the screen without a log entry, so the count stays at 2.
		AppRun.click(screen, "ibtnGameGradeClose");
		assertTrue(screen.isFinishing());
		assertEquals(2, PlatformServer.received("pgmp/api/client/game_grade_log.jsp").size());
	}

	/**
	 * Order JSON with pid, payload and price filled in; the count 1, server s1 and character c are
	 * fixed.
	 */
	private static final String ORDER = "{\"pid\":\"%s\",\"payload\":\"%s\",\"product_price\":\"%s\",\"product_count\":\"1\",\"cur_game_server\":\"s1\",\"char_name\":\"c\"}";

	private static String pay(MainActivity main, String pid, String payload, String price) {
		// Starts a payment, lets the billing flow run, and returns the last result sent to the
		// game.
		main.PayByOrderInfo(String.format(ORDER, pid, payload, price));
		AppRun.idle();
		return AppRun.lastResult();
	}

	@Test
	public void purchase() throws Exception {
		MainActivity main = AppRun.launch();
		// With paid mode off the store cancels, giving purchasefail:USER_CANCELED; the cut-off
		// order that follows adds no second failure.
		assertEquals("sdkpay:purchasefail:USER_CANCELED", pay(main, "game_lv10_pack", "order-1", "1100"));
		main.PayByOrderInfo("{\"pid\":\"game_lv10_pack\"");
		AppRun.idle();
		assertEquals(1, count(AppRun.results(), "sdkpay:purchasefail:USER_CANCELED"));

		BillingClient.setPaidForTest(true);
		// A paid result splits on colons into sdkpay, paysuccess, order id, pid, price, an encoded
		// auth part and the payload.
		String[] paid = pay(main, "game_lv20_pack", "order-2", "3300").split(":");
		assertEquals("sdkpay|paysuccess|game_lv20_pack|3300|order-2", paid[0] + "|" + paid[1] + "|" + paid[3] + "|" + paid[4] + "|" + paid[6]);
		// The auth part is url-decoded, then decrypted with the init netkey, and must carry the
		// same order id, payload, server and character.
		JSONObject auth = NetDataUtils.decryptJson(Pgmp2Sdk.getInstance().getInitGameVO().getNetkey(), Utils.urlDecode(paid[5]));
		assertEquals(paid[2] + "|order-2|s1|c", auth.get("order_id") + "|" + auth.get("payload") + "|" + auth.get("game_server") + "|" + auth.get("char_name"));
		// After two consume calls, the last two results are callconsumepurchase and the
		// consume-complete message for the paid order id.
		main.CallConsumePurchase();
		AppRun.idle();
		main.CallConsumePurchase();
		AppRun.idle();
		List<String> results = AppRun.results();
		assertEquals("sdkpay:callconsumepurchase", results.get(results.size() - 2));
		assertEquals("sdkpay:CompleteConsumeListener:" + paid[2], results.get(results.size() - 1));
	}

	@Test
	public void unconsumedPurchaseIsReportedAtNextStart() throws Exception {
		MainActivity main = AppRun.launch();
		BillingClient.setPaidForTest(true);
		String unconsumed = pay(main, "game_lv30_pack", "order-3", "5500");
		// A success line carries a GPA. order id made of digits.
		assertTrue(unconsumed, unconsumed.matches("sdkpay:paysuccess:GPA\\.\\d+:game_lv30_pack:5500:.+:order-3"));
		// Buying the same product again while it is unconsumed fails with ITEM_ALREADY_OWNED.
		assertEquals("sdkpay:purchasefail:ITEM_ALREADY_OWNED", pay(main, "game_lv30_pack", "order-4", "5500"));
		String other = pay(main, "game_lv40_pack", "order-5", "7700");

		// A relaunch reports the held order-3 purchase again as the second-to-last result; it is
		// compared up to the price and by its payload.
		main = AppRun.launch();
		List<String> results = AppRun.results();
		String again = results.get(results.size() - 2);
		assertTrue(again, again.startsWith(unconsumed.substring(0, unconsumed.lastIndexOf(":5500:") + 6)) && again.endsWith(":order-3"));
		// Two consume calls then consume both held purchases, order-3's first and the later one
		// second.
		main.CallConsumePurchase();
		main.CallConsumePurchase();
		AppRun.idle();
		results = AppRun.results();
		assertEquals("sdkpay:CompleteConsumeListener:" + unconsumed.split(":")[2], results.get(results.size() - 2));
		assertEquals("sdkpay:CompleteConsumeListener:" + other.split(":")[2], results.get(results.size() - 1));
	}

	@Test
	public void marketing() throws Exception {
		MainActivity main = AppRun.launch();
		main.retention("{\"actionStr\":\"stage1\"}");
		// The cut-off retention JSON logs nothing, so stage2 is absent from the run below.
		main.retention("{\"actionStr\":\"stage2\"");
		main.purchaseCompleteLog("{\"orderID\":\"o1\",\"productID\":\"p1\",\"productName\":\"pack\",\"price\":\"1100\",\"categoryStr\":\"gold\"}");
		main.pushEnable("{\"flag\":\"TRUE\"}");
		// Push flag TRUE enables the service, while lowercase true disables it.
		main.pushEnable("{\"flag\":\"true\"}");
		main.nightPushEnable("{\"flag\":\"TRUE\"}");
		main.setPushIcon("{\"smallIconName\":\"s_icon\",\"largeIconName\":\"l_icon\"}");
		// Pause and resume end and then start the marketing session.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		// The Back key leaves protectSessionTracking as the last marketing log line.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		List<String> igaw = AppRun.logs("IGAWorks");
		// The expected run is found from retention stage1 because the launch logs its own events
		// first; the price 1100 is logged as 1100.0, with the currency fixed at KR_KRW.
		int at = igaw.indexOf("retention stage1");
		assertEquals(Arrays.asList("retention stage1",
				"purchase orderId=o1 productId=p1 productName=pack price=1100.0 discount=0.0 quantity=1 currency=KR_KRW category=gold payment=MobilePayment",
				"liveops enableService true", "liveops enableService false", "liveops setTargetingData nightpush=true",
				"liveops setNotificationIconStyle small=s_icon large=l_icon bgColor=0", "endSession", "startSession"), igaw.subList(at, at + 8));
		assertEquals("protectSessionTracking", igaw.get(igaw.size() - 1));

		// A deferred link is delivered as an ACTION_VIEW intent for the same uri.
		assertTrue(IgawCommon.deliverDeferredLink("game://event/7"));
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " game://event/7", link.getAction() + " " + link.getDataString());
	}

	@Test
	public void firstTimeEventIsSentOncePerInstall() throws Exception {
		MainActivity main = AppRun.launch();
		main.firstTimeExperience("{\"actionStr\":\"tutorial\"}");
		main.firstTimeExperience("{\"actionStr\":\"tutorial\"}");
		main.firstTimeExperience("{\"actionStr\":\"stage1\"}");
		main.firstTimeExperience("{\"actionStr\":\"stage2\"");
		main = AppRun.launch();
		main.firstTimeExperience("{\"actionStr\":\"tutorial\"}");
		List<String> igaw = AppRun.logs("IGAWorks");
		assertEquals(2, count(igaw, "retention App_Start"));
		assertEquals(1, count(igaw, "firstTimeExperience App_Start"));
		assertEquals(1, count(igaw, "firstTimeExperience tutorial"));
		assertEquals(1, count(igaw, "firstTimeExperience stage1"));
		assertEquals(0, count(igaw, "firstTimeExperience stage2"));
	}
}
