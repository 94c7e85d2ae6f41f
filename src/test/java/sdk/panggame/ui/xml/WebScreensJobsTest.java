/*
 * Drives the SDK's web screens from a freshly launched game screen: home and board pages with
 * their buttons and links, the customer center and its bridge calls, alert, confirm and SSL
 * dialogs, and the popup list with its "not today" mark. Helpers reduce a URL to its page path,
 * pull the links out of page HTML, and drain the intents AppRun recorded as leaving the app.
 */
package sdk.panggame.ui.xml;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kr.ztjy.AppRun;
import com.kr.ztjy.MainActivity;
import com.naver.glink.android.sdk.Glink;

import fororojar.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdk.android.util.SharedPreferencesUtils;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;

@RunWith(RobolectricTestRunner.class)
public class WebScreensJobsTest {

	private static final String POPUPS = "sdk.panggame.ui.xml.Activity.PopupListActivity";

	/**
	 * Launched again for each test by setUp.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		Glink.reset();
		main = AppRun.launch();
	}

	/**
	 * Takes the URL from just after "/pgp4" up to "?appdata", or to the end if there is none. A
	 * ...home.jsp?appdata=... URL gives "/pgmp/webviewlib/home.jsp", while ...popup.jsp?seq=1
	 * keeps its query.
	 */
	private static String page(WebView view) {
		String url = shadowOf(view).getLastLoadedUrl();
		return url.substring(url.indexOf("/pgp4/") + 5, url.contains("?appdata") ? url.indexOf("?appdata") : url.length());
	}

	/**
	 * Collects href values in page order and unescapes &amp;, so each link can be handed to the
	 * WebViewClient as a loaded URL would be.
	 */
	private static List<String> links(String html) {
		List<String> links = new ArrayList<String>();
		Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		while (href.find())
			links.add(href.group(1).replace("&amp;", "&"));
		return links;
	}

	/**
	 * Renders each recorded intent as "action data" and sorts them, so the result does not depend
	 * on launch order. It then clears the list, so the next call sees only newer intents.
	 */
	private static String outside() {
		List<String> intents = new ArrayList<String>();
		for (Intent intent : AppRun.outside)
			intents.add(intent.getAction() + " " + intent.getDataString());
		Collections.sort(intents);
		AppRun.outside.clear();
		return intents.toString();
	}

	@Test
	public void homeAndBoardShowTheirPagesWithButtonsAndLinks() throws Exception {
		main.openHome();
		Activity home = AppRun.follow().get(0);
		WebView view = AppRun.webView(home);
		assertEquals("/pgmp/webviewlib/home.jsp", page(view));
		String homeUrl = shadowOf(view).getLastLoadedUrl();
		// The company name from the init answer is shown in the title bar.
		assertEquals("GameCo", ((TextView) AppRun.view(home, "textWebSiteCompanyName")).getText().toString());

		// Cleared so only intents caused by the page's links are counted.
		AppRun.outside.clear();
		WebViewClient client = shadowOf(view).getWebViewClient();
		// The app must take over every link: tel, sms, the social page and the store page each
		// leave as an intent, while the board link loads in the same WebView.
		for (String link : links(AppRun.fetchPage(view, "")))
			assertTrue(client.shouldOverrideUrlLoading(view, link));
		AppRun.follow();
		assertEquals("[android.intent.action.DIAL tel:0212345678, android.intent.action.SENDTO sms:01012345678?body=Hello, "
				+ "android.intent.action.VIEW fb://facewebmodal/f?href=" + Utils.urlEncode("https://www.facebook.com/game")
				+ ", android.intent.action.VIEW market://details?id=com.example.newgame]", outside());
		assertEquals("/pgmp/webviewlib/board.jsp", page(view));

		// Two history entries are pushed so that back and forward have somewhere to go.
		shadowOf(view).pushEntryToHistory(homeUrl);
		shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
		AppRun.click(home, "ibtnWebSitePrev");
		assertEquals(homeUrl, view.getOriginalUrl());
		AppRun.click(home, "ibtnWebSiteNext");
		AppRun.click(home, "ibtnWebSiteRefresh");
		// Each toolbar button calls its WebView action exactly once.
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertEquals(1, shadowOf(view).getGoForwardInvocations());
		assertEquals(1, shadowOf(view).getReloadInvocations());
		AppRun.click(home, "ibtnWebSiteClose");
		assertTrue(home.isFinishing());

		main.openBoard();
		assertEquals("/pgmp/webviewlib/board.jsp", page(AppRun.webView(AppRun.follow().get(0))));
	}

	@Test
	public void customerCenterOnlyWhenLoggedInAndItsBridgeCalls() throws Exception {
		main.EnterUserCenter();
		// Without a login, the customer center opens nothing.
		assertTrue(AppRun.follow().isEmpty());

		AppRun.login(main, "&id=asker");
		// The level product data is cleared, so the count of 3 below can only come from the page's
		// response.
		Pgmp2Sdk.getInstance().setLevelProductJsonInLoginVO(null);
		main.EnterUserCenter();
		Activity cs = AppRun.follow().get(0);
		WebView view = AppRun.webView(cs);
		assertEquals("/pgmp/webviewlib/cscenter.jsp", page(view));
		String html = AppRun.fetchPage(view, "");

		// playPage returns true when the page contains the named bridge call. The clipboard call
		// copies the member's guid.
		assertTrue(AppRun.playPage(view, html, "webViewClipBoard"));
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(String.valueOf(Pgmp2Sdk.getInstance().getLoginVO().getGuid()), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// An empty clipboard request leaves the guid in place.
		AppRun.playPage(view, "pgmpsdk_bridge.webViewClipBoard('')", "webViewClipBoard");
		assertEquals(String.valueOf(Pgmp2Sdk.getInstance().getLoginVO().getGuid()), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		assertTrue(AppRun.playPage(view, html, "webViewResponse"));
		assertEquals(3, Pgmp2Sdk.getInstance().getLoginVO().getLevel_product_json().size());
		// A response alone does not close the screen; the close bridge call does.
		assertFalse(cs.isFinishing());
		assertTrue(AppRun.playPage(view, html, "webViewClose"));
		assertTrue(cs.isFinishing());
	}

	@Test
	public void alertConfirmAndSslQuestionWaitForTheAnswer() throws Exception {
		main.openHome();
		Activity home = AppRun.follow().get(0);
		WebView view = AppRun.webView(home);
		WebChromeClient chrome = shadowOf(view).getWebChromeClient();
		// JsResult needs a receiver; the test only reads the result back.
		JsResult.ResultReceiver page = new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
			}
		};
		JsResult saved = new JsResult(page), leave = new JsResult(page);

		// Returning true means the app shows its own dialog, titled with the company name.
		assertTrue(chrome.onJsAlert(view, "", "Saved.", saved));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GameCo", shadowOf(alert).getTitle().toString());
		assertEquals("Saved.", shadowOf(alert).getMessage().toString());
		// The result is not set until the user presses a button.
		assertFalse(saved.getResult());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(saved.getResult());
		assertTrue(chrome.onJsConfirm(view, "", "Leave the board?", leave));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		// The negative button cancels the confirm.
		assertTrue(shadowOf(leave).wasCancelled());

		final List<String> answers = new ArrayList<String>();
		SslErrorHandler handler = new SslErrorHandler() {
			public void proceed() { answers.add("proceed"); }
			public void cancel() { answers.add("cancel"); }
		};
		SslCertificate certificate = new SslCertificate("game.example", "nobody", "20200101", "20300101");
		WebViewClient client = shadowOf(view).getWebViewClient();
		// Untrusted and invalid certificates get dialogs with different opening text. Pressing
		// positive on the first and negative on the second both record cancel.
		client.onReceivedSslError(view, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://game.example/"));
		AlertDialog ssl = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ssl).getMessage().toString().startsWith("이 사이트의 보안 인증서는 신뢰할 수 없습니다."));
		ssl.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		client.onReceivedSslError(view, handler, new SslError(SslError.SSL_INVALID, certificate, "https://game.example/"));
		ssl = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ssl).getMessage().toString().startsWith("보안 인증서에 오류가 있습니다."));
		ssl.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		assertEquals("[cancel, cancel]", answers.toString());
		// A page's request to close its window finishes the screen.
		chrome.onCloseWindow(new WebView(home));
		assertTrue(home.isFinishing());
	}

	/**
	 * Checks that the list shows exactly one WebView, so popups appear one at a time, and returns
	 * it.
	 */
	private static WebView shownPopup(Activity popups) {
		ViewGroup list = (ViewGroup) AppRun.view(popups, "webViewPopupList");
		assertEquals(1, list.getChildCount());
		return (WebView) list.getChildAt(0);
	}

	@Test
	public void popupListShowsOnePageAtATimeThenTheNotice() throws Exception {
		AppRun.login(main, "&id=popper");
		Activity popups = AppRun.find(POPUPS);
		assertEquals("/pgmp/webviewlib/popup.jsp?seq=1", page(shownPopup(popups)));
		// With a second popup waiting, close shows the next one instead of finishing.
		AppRun.click(popups, "ibtnPopupListClose");
		assertFalse(popups.isFinishing());
		WebView second = shownPopup(popups);
		assertEquals("/pgmp/webviewlib/popup.jsp?seq=2", page(second));
		// The first link in the second popup's HTML leaves the app as a VIEW intent.
		String more = links(AppRun.fetch(shadowOf(second).getLastLoadedUrl())).get(0);
		AppRun.outside.clear();
		shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, more);
		AppRun.follow();
		assertEquals("[android.intent.action.VIEW " + more + "]", outside());

		((CheckBox) AppRun.view(popups, "chkBoxPopupListTodayInvisible")).setChecked(true);
		// With the box checked, the close ends the list and the notice page opens.
		AppRun.click(popups, "ibtnPopupListClose");
		assertTrue(popups.isFinishing());
		assertEquals("/pgmp/webviewlib/notice.jsp", page(AppRun.webView(AppRun.follow().get(0))));

		AppRun.login(main, "&id=popper");
		popups = AppRun.find(POPUPS);
		// The mark covers only the popup closed while checked. The next login shows seq 1 alone,
		// and one close ends the list.
		assertEquals("/pgmp/webviewlib/popup.jsp?seq=1", page(shownPopup(popups)));
		AppRun.click(popups, "ibtnPopupListClose");
		assertTrue(popups.isFinishing());
		assertEquals("/pgmp/webviewlib/notice.jsp", page(AppRun.webView(AppRun.follow().get(0))));
	}

	@Test
	public void notTodayMarkHoldsForTodayOnlyAndTheCafeWidgetCanFollow() throws Exception {
		AppRun.login(main, "&id=marker");
		// Preference group for this member's marks: app number 1024, the guid, then
		// "_popup_expired".
		String group = "1024_" + Pgmp2Sdk.getInstance().getLoginVO().getGuid() + "_popup_expired";
		Activity popups = AppRun.find(POPUPS);
		AppRun.click(popups, "ibtnPopupListClose");
		AppRun.click(popups, "ibtnPopupListClose");
		AppRun.follow();
		// Closing both popups without the box writes no marks.
		assertTrue(SharedPreferencesUtils.getInstance().readAll(group, main).isEmpty());

		AppRun.login(main, "&id=marker");
		popups = AppRun.find(POPUPS);
		((CheckBox) AppRun.view(popups, "chkBoxPopupListTodayInvisible")).setChecked(true);
		AppRun.click(popups, "ibtnPopupListClose");
		AppRun.click(popups, "ibtnPopupListClose");
		AppRun.follow();
		// Overwrites the mark for popup 2 with an earlier day's stamp, so it no longer counts as
		// today.
		SharedPreferencesUtils.getInstance().write(group, "2", "20000101", main);

		// Turns off the notice page's automatic opening, so closing the list opens nothing.
		Pgmp2Sdk.getInstance().getInitGameVO().getGameOptionMap().put("android_auto_open_notice", 0);
		AppRun.login(main, "&id=marker");
		popups = AppRun.find(POPUPS);
		assertEquals("/pgmp/webviewlib/popup.jsp?seq=2", page(shownPopup(popups)));
		// Popup 2 shows again and its stale mark is removed; only today's mark for popup 1
		// remains.
		assertEquals("[1]", SharedPreferencesUtils.getInstance().readAll(group, main).keySet().toString());
		AppRun.click(popups, "ibtnPopupListClose");
		assertTrue(popups.isFinishing());
		assertTrue(AppRun.follow().isEmpty());
		AppRun.idle();
		// Once the list closes with no notice, the cafe widget is shown.
		assertTrue(Glink.isWidgetShown());
	}
}
