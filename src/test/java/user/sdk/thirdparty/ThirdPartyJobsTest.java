/*
 * Tests the third-party features reached from the game screen: Google sign-in, achievements and
 * guest upgrade, Naver login and upgrade, the cafe plugin with its web fallback, screenshots, and
 * rewarded video. Before each test, the last Google account is cleared, the cafe is reset, the
 * game is launched, and the server log is cleared; debug mode is turned off afterwards. Helpers
 * answer the sign-in screens with made-up accounts or a cancel, and play the newest web screen's
 * page with an extra query.
 */
package user.sdk.thirdparty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.games.AchievementsClient;
import com.kr.ztjy.AppRun;
import com.kr.ztjy.MainActivity;
import com.naver.glink.android.sdk.Glink;
import com.nhn.android.naverlogin.ui.OAuthLoginActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;
import sdk.android.util.SharedPreferencesUtils;
import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.AppDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.NetDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import user.sdk.thirdparty.admob.AdMobPlugin;
import user.sdk.thirdparty.admob.AdMobRewardVideoAcitvity;
import user.sdk.thirdparty.sns.google.PgpGoogle;
import user.sdk.thirdparty.sns.naver.PgpNaver;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyJobsTest {

	private MainActivity main;

	@Before
	public void launch() throws Exception {
		// Clears the static last account by reflection, so each test starts with no one signed in.
		Field last = GoogleSignIn.class.getDeclaredField("lastSignedInAccount");
		last.setAccessible(true);
		last.set(null, null);
		Glink.reset();
		main = AppRun.launch();
		// Cleared after launching, so init requests are not counted among a test's requests.
		PlatformServer.clearReceived();
	}

	@After
	public void debugOff() {
		// Turns off the debug mode that naverCafe switches on.
		main.enableDebug(0);
	}

	/** The sign-in screen that the Google action screen opened is answered with this account (null: none). */
	private static Activity signIn(String account) {
		// Opens the action screen and the sign-in chooser it started.
		AppRun.follow();
		Activity action = AppRun.find("user.sdk.thirdparty.sns.google.GooglePlusActionActivity");
		Activity chooser = AppRun.find(SignInActivity.class.getName());
		Intent data = account == null ? null : SignInActivity.accountResult(account, account + "@gmail.com", "Name " + account, "Given", "Family");
		// Delivers the answer to the action screen as the result for the chooser's intent. A null
		// account is sent as a cancel with no data.
		shadowOf(action).receiveResult(chooser.getIntent(), account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		AppRun.idle();
		return action;
	}

	/** Plays the web page of the newest web screen with the extra query. */
	private static void playNewest(String query) throws Exception {
		WebView web = AppRun.webView(AppRun.find("sdk.panggame.ui.xml.Activity.WebSiteActivity"));
		// Fails unless the page contains a webViewResponse call.
		assertTrue(AppRun.playPage(web, AppRun.fetchPage(web, query), "webViewResponse"));
		AppRun.follow();
	}

	private static void guestLogin(MainActivity main) throws Exception {
		main.Login();
		AppRun.follow();
		playNewest("&guest=1");
		assertEquals(1, Pgmp2Sdk.getInstance().getLoginVO().getIs_guest());
	}

	private static final String ACHIEVEMENTS_LOG = "pgmp/api/client/google_achievements_log.jsp";

	@Test
	public void googleAchievements() throws Exception {
		assertEquals("TRUE", main.isUseGoogleAchievements());
		main.googleAchievementsUnlock("[\"a1\",\"\",\"a2\"]");
		AppRun.idle();
		Activity action = AppRun.follow().get(0);
		// playGamesType 38051 is what an unlock request starts the action screen with.
		assertEquals(38051, action.getIntent().getIntExtra("playGamesType", 0));
		signIn("ach1");
		assertTrue(action.isFinishing());
		// The empty id is skipped, so only a1 and a2 are unlocked. Each sends one log request,
		// with the unlock method, the id and the account.
		assertEquals(Arrays.asList("a1", "a2"), new ArrayList<String>(AchievementsClient.getUnlockedAchievements("ach1")));
		List<JSONObject> logs = PlatformServer.received(ACHIEVEMENTS_LOG);
		assertEquals(2, logs.size());
		assertEquals("unlock|a2|ach1|ach1@gmail.com", logs.get(1).get("method") + "|" + logs.get(1).get("achievements_id") + "|" + logs.get(1).get("google_id") + "|" + logs.get(1).get("google_email"));

		main.openGoogleAchievements();
		AppRun.follow();
		// Opening achievements leaves the app as the view-achievements action.
		assertEquals(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, AppRun.outside.get(AppRun.outside.size() - 1).getAction());
	}

	@Test
	public void achievementUnlocksCountUpToTheMaximumPerAccount() throws Exception {
		main.googleAchievementsUnlock("[\"a1\",\"a2\"]");
		AppRun.idle();
		signIn("ach1");
		// The account stays signed in, so no chooser opens. The three calls add only two more
		// logs, so the count stops at four.
		for (int i = 0; i < 3; i++) {
			main.googleAchievementsUnlock("[\"a1\",\"a2\"]");
			AppRun.idle();
		}
		assertEquals(4, PlatformServer.received(ACHIEVEMENTS_LOG).size());
		assertTrue(AppRun.follow().isEmpty());

		// Logging out clears the account, so the next unlock asks for sign-in again.
		PgpGoogle.getInstance().logout();
		AppRun.follow();
		assertNull(GoogleSignIn.getLastSignedInAccount(main));
		main.googleAchievementsUnlock("[\"a1\"]");
		AppRun.idle();
		signIn("ach2");
		// A new account has its own count, so its unlock is logged.
		assertEquals("ach2", PlatformServer.received(ACHIEVEMENTS_LOG).get(4).get("google_id"));
		assertEquals(5, PlatformServer.received(ACHIEVEMENTS_LOG).size());

		// Stores an unreadable value under the account's unlock key. After that, the next unlock
		// sends no log.
		SharedPreferencesUtils.getInstance().write("gpg_achievements_unlock_" + Pgmp2Sdk.getInstance().getAppInfoVO().getAppno() + "_ach2", "not-encrypted", main);
		main.googleAchievementsUnlock("[\"a1\"]");
		AppRun.idle();
		assertEquals(5, PlatformServer.received(ACHIEVEMENTS_LOG).size());
	}

	@Test
	public void googleLoginUpgradeLogout() throws Exception {
		PgpGoogle.getInstance().openGooglePlusSignInActivity();
		signIn("player_login");
		AppRun.follow();
		assertEquals("google_player_login", Pgmp2Sdk.getInstance().getLoginVO().getId());
		// The Google login sends the usual login message, with the id prefixed "google_".
		assertTrue(AppRun.lastResult(), AppRun.lastResult().matches("login:1:.+:game_google:\\d+:\\d+:google_player_login:0:-"));
		assertEquals("sdk.panggame.ui.xml.Activity.PopupListActivity", AppRun.activities.get(AppRun.activities.size() - 1).getClass().getName());
		assertEquals("player_login@gmail.com", PlatformServer.received("pgmp/api/client/google_login.jsp").get(0).get("google_email"));
		PgpGoogle.getInstance().logout();
		AppRun.follow();
		assertNull(GoogleSignIn.getLastSignedInAccount(main));

		guestLogin(main);
		long guest = Pgmp2Sdk.getInstance().getLoginVO().getGuid();
		// Upgrading a guest opens a success page that names the new id and the guest's member
		// number.
		PgpGoogle.getInstance().openUpgradeGuestToGooglePlusSignInActivity();
		signIn("player_upgrade");
		AppRun.follow();
		Activity success = AppRun.activities.get(AppRun.activities.size() - 1);
		assertEquals("/guest_upgrade_success.jsp", success.getIntent().getStringExtra("path"));
		assertTrue(AppRun.fetchPage(AppRun.webView(success), "").contains("google_player_upgrade (member number " + guest + ")"));

		// A member who is no longer a guest gets one screen and a toast, and no account is kept.
		PgpGoogle.getInstance().openUpgradeGuestToGooglePlusSignInActivity();
		assertEquals(1, AppRun.follow().size());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("only a guest can be upgraded"));
		assertNull(GoogleSignIn.getLastSignedInAccount(main));
	}

	@Test
	public void withdrawnGoogleMemberIsSentToUnrecover() throws Exception {
		PgpGoogle.getInstance().openGooglePlusSignInActivity();
		signIn("player_withdrawn");
		// Confirming deletion on the delete page logs the member out.
		Pgmp2Sdk.getInstance().openDeleteMemberActivity();
		AppRun.follow();
		playNewest("&confirm=1");
		assertEquals("logout:success", AppRun.lastResult());
		assertFalse(Pgmp2Sdk.getInstance().isLogined());

		// The second sign-in needs no chooser answer and leads to the unrecover page. Confirming
		// there recovers the member.
		PgpGoogle.getInstance().openGooglePlusSignInActivity();
		AppRun.follow();
		Activity unrecover = AppRun.activities.get(AppRun.activities.size() - 1);
		assertEquals("/unrecover.jsp", unrecover.getIntent().getStringExtra("path"));
		assertTrue(AppRun.fetchPage(AppRun.webView(unrecover), "&confirm=1").contains("google_player_withdrawn was recovered"));
	}

	@Test
	public void signInWithNoAccount() throws Exception {
		PgpGoogle.getInstance().openGooglePlusSignInActivity();
		// With no account chosen, the action screen closes and shows the message to use another
		// account.
		Activity action = signIn(null);
		assertTrue(action.isFinishing());
		assertEquals(PgpLink.getLanguageString().getGoogle_another_account_logn_message(), ShadowToast.getTextOfLatestToast());

		PgpNaver.getInstance().openNaverLoginActivity();
		// A cancelled Naver login finishes with RESULT_CANCELED and sends the no-login close
		// message.
		Activity naver = naverAnswers(null);
		assertTrue(naver.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(naver).getResultCode());
		assertEquals("pglink:OnNoLoginCloseListener", AppRun.lastResult());
		assertFalse(Pgmp2Sdk.getInstance().isLogined());
	}

	/** The Naver login screen that NaverLoginActivity opened is answered with this account (null: cancelled). */
	private static Activity naverAnswers(String account) {
		AppRun.follow();
		Activity naver = AppRun.find("user.sdk.thirdparty.sns.naver.NaverLoginActivity");
		// A successful answer carries the user id as the OAuth screen's extra.
		Intent data = account == null ? null : new Intent().putExtra(OAuthLoginActivity.EXTRA_USER_ID, account);
		shadowOf(naver).receiveResult(AppRun.find(OAuthLoginActivity.class.getName()).getIntent(), account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		AppRun.follow();
		return naver;
	}

	@Test
	public void naverCafe() throws Exception {
		main.enableDebug(1);
		assertEquals("TRUE", main.isUseNaverCafePlugSdk());
		main.openNaverCafeApp();
		AppRun.idle();
		assertTrue(Glink.isCafeOpen());
		// Each cafe event is logged under its callback listener name.
		assertTrue(Glink.join() && Glink.postArticle(3, 41, 0) && Glink.postComment(41) && Glink.vote(42));
		List<String> sdk = AppRun.logs("KRSDK_unity");
		for (String listener : new String[] {"OnJoinedListener", "OnPostedArticleListener", "OnPostedCommentListener", "OnVotedListener"})
			assertTrue(listener, sdk.contains("PgpNaverCallBack." + listener + " ==========>"));
		// Closing the cafe leaves the widget shown.
		assertTrue(Glink.closeCafe());
		assertTrue(Glink.isWidgetShown());

		// Hiding and showing the widget are posted, so idle() runs them.
		main.hideNaverCafePlugWidget();
		AppRun.idle();
		assertFalse(Glink.isWidgetShown());
		main.showNaverCafePlugWidget();
		AppRun.idle();
		// A widget screenshot is written as a non-empty PNG in the app's files directory.
		assertTrue(Glink.tapWidgetScreenshot());
		File shot = new File(Uri.parse(Glink.getLastImageWrite()).getPath());
		assertEquals(main.getFilesDir(), shot.getParentFile());
		assertTrue(shot.getName().endsWith(".png") && shot.length() > 0);
		assertTrue(Glink.closeCafe());
		// The recording path is passed through unchanged, and the cafe opens again afterwards.
		assertTrue(Glink.finishRecording("/sdcard/game/rec1.mp4"));
		assertEquals("/sdcard/game/rec1.mp4", Glink.getLastVideoWrite());
		assertTrue(Glink.isCafeOpen());
	}

	@Test
	public void cafeWebPageCarriesEncryptedAppAndLogin() throws Exception {
		guestLogin(main);
		// An empty client id makes initCafe turn the plugin off.
		Pgmp2Sdk.getInstance().getInitGameVO().getCafeUrlMap().put("android_naver_client_id", "");
		PgpNaver.getInstance().initCafe();
		AppRun.idle();
		assertEquals("FALSE", main.isUseNaverCafePlugSdk());
		main.showNaverCafePlugWidget();
		// Without the plugin, showing the widget does nothing, and opening the cafe opens a web
		// page outside the app instead.
		main.openNaverCafeApp();
		AppRun.follow();
		assertFalse(Glink.isWidgetShown() || Glink.isCafeOpen());
		Uri page = AppRun.outside.get(AppRun.outside.size() - 1).getData();
		assertTrue(page.toString().startsWith("https://panggame.com/cafe?&appdata="));
		// The page URL carries the app data encrypted without a game key and the login encrypted
		// with the net key. The device permission map marks CAMERA as 1.
		JSONObject app = AppDataUtils.decryptJson(page.getQueryParameter("appdata"));
		assertEquals("1024|c7e2a9104f3b58d6|GameNetKey000016", app.get("appno") + "|" + app.get("appkey") + "|" + app.get("netkey"));
		JSONObject net = NetDataUtils.decryptJson("GameNetKey000016", page.getQueryParameter("netdata"));
		assertEquals(Pgmp2Sdk.getInstance().getLoginVO().getGuid() + "|" + Pgmp2Sdk.getInstance().getLoginVO().getLoginkey(), net.get("guid") + "|" + net.get("loginkey"));
		assertTrue(net.get("device_permissions_json").toString().contains("\"android.permission.CAMERA\":1"));
	}

	@Test
	public void naverLoginAndGuestUpgrade() throws Exception {
		PgpNaver.getInstance().openNaverLoginActivity();
		Activity naver = naverAnswers("kim");
		assertEquals(Activity.RESULT_OK, shadowOf(naver).getResultCode());
		// A Naver login stores idsort 4, and the id prefixed "naver_".
		assertEquals(4, Pgmp2Sdk.getInstance().getLoginVO().getIdsort());
		String id = Pgmp2Sdk.getInstance().getLoginVO().getId();
		assertEquals("naver_kim", id);
		assertTrue(AppRun.lastResult(), AppRun.lastResult().endsWith(":" + id + ":0:-") && AppRun.lastResult().startsWith("login:1:"));
		assertEquals("sdk.panggame.ui.xml.Activity.PopupListActivity", AppRun.activities.get(AppRun.activities.size() - 1).getClass().getName());
		PgpNaver.getInstance().openNaverLoginActivity();
		// Opening Naver login while logged in opens nothing.
		assertTrue(AppRun.follow().isEmpty());

		main.deleteLoginVO();
		guestLogin(main);
		long guest = Pgmp2Sdk.getInstance().getLoginVO().getGuid();
		PgpNaver.getInstance().openUpgradeGuestToNaverLoginActivity();
		naverAnswers("lee");
		Activity success = AppRun.activities.get(AppRun.activities.size() - 1);
		assertEquals("/guest_upgrade_success.jsp", success.getIntent().getStringExtra("path"));
		assertTrue(AppRun.fetchPage(AppRun.webView(success), "").contains("member number " + guest + ")"));
	}

	@Test
	public void screenshot() throws Exception {
		// Two screenshots a few milliseconds apart must get different URIs.
		String first = PgpNaver.getInstance().screenshot();
		Thread.sleep(5);
		String second = PgpNaver.getInstance().screenshot();
		assertNotEquals(first, second);
		for (String uri : new String[] {first, second}) {
			File file = new File(Uri.parse(uri).getPath());
			assertEquals("file", Uri.parse(uri).getScheme());
			assertEquals(main.getFilesDir(), file.getParentFile());
			Bitmap png = BitmapFactory.decodeFile(file.getPath());
			// The image is as wide as the game screen's decor view.
			assertEquals(main.getWindow().getDecorView().getWidth(), png.getWidth());
		}
		// An activity that has only been created gives null.
		assertNull(PgpNaver.getInstance().screenshot(Robolectric.buildActivity(Activity.class).create().get()));
	}

	@Test
	public void rewardedVideo() throws Exception {
		final List<String> rewarded = new ArrayList<String>();
		AdMobPlugin.setCallBackRewardVideoListener(new AdMobPlugin.CallBackRewardVideoListener() {
			public void onRewarded(long guid, int isGuest, String adUnitId) {
				rewarded.add(guid + "|" + isGuest + "|" + adUnitId);
			}
		});
		Activity[] screens = new Activity[3];
		// The third screen gets an empty ad unit.
		String[] units = {"ca-app-pub-1/11", "ca-app-pub-1/12", ""};
		for (int i = 0; i < 3; i++) {
			main.startActivity(new Intent(main, AdMobRewardVideoAcitvity.class).putExtra("ad_unit_id", units[i])
					.putExtra("app_id", "ca-app-pub-1~9").putExtra("game_server", "s1").putExtra("char_name", "c"));
			screens[i] = AppRun.follow().get(0);
			if (i < 2)
				assertTrue(RewardedVideoAd.finishShownVideo(i == 0));
			assertEquals(i < 2, screens[i].isFinishing());
		}
		((ViewGroup) screens[2].findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(screens[2].isFinishing());

		// Only the first video rewards, with guid 0 and isGuest 0 since nobody is logged in.
		assertEquals(Arrays.asList("0|0|ca-app-pub-1/11"), rewarded);
		List<JSONObject> logs = PlatformServer.received("pgmp/api/client/admob_reward_log.jsp");
		// Only the two screens with a unit send a reward log. The unrewarded one logs reward type
		// N/A and amount 0.
		assertEquals(2, logs.size());
		assertEquals("1|reward|1|ca-app-pub-1/11|ca-app-pub-1~9|s1|c", logs.get(0).get("is_rewarded") + "|" + logs.get(0).get("reward_type") + "|" + logs.get(0).get("reward_amount")
				+ "|" + logs.get(0).get("ad_unit_id") + "|" + logs.get(0).get("app_id") + "|" + logs.get(0).get("game_server") + "|" + logs.get(0).get("char_name"));
		assertEquals("0|N/A|0|ca-app-pub-1/12", logs.get(1).get("is_rewarded") + "|" + logs.get(1).get("reward_type") + "|" + logs.get(1).get("reward_amount") + "|" + logs.get(1).get("ad_unit_id"));
	}
}
