/*
 * Central SDK singleton holding app, initialization and login state. makeApplication reads
 * manifest meta-data and device details into AppInfoVO; initApi then posts them to init_game and,
 * on success, stores appno, appkey and InitGameVO, which carries the netkey and the game options.
 * Later calls build appdata (appno, appkey and netkey under the app key) and netdata (the request
 * map under the netkey), post both through getResponseData, and parse replies with
 * apiResponseToJSONObject. Screens are started from PgpLink's current activity. Calls gated by
 * isClientApiExecute do nothing useful until makeApplication and a successful initApi have both
 * run, in that order.
 */
package sdk.panggame.ui.android.pgmp2sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import fororojar.util.DataMap;
import fororojar.util.Utils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import sdk.AndroidConfig;
import sdk.android.util.AppUtils;
import sdk.android.util.SharedPreferencesUtils;
import sdk.android.util.SubHttpURLObj;
import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.model.AppInfoVO;
import sdk.panggame.ui.android.pgmp2sdk.model.InitGameVO;
import sdk.panggame.ui.android.pgmp2sdk.model.LoginVO;
import sdk.panggame.ui.thirdparty.MAppPermission.MAppPermissionActivity;
import sdk.panggame.ui.thirdparty.pay.PayPlugin;
import sdk.panggame.ui.thirdparty.pay.PurchaseVO;
import sdk.panggame.ui.xml.Activity.PopupListActivity;
import sdk.panggame.ui.xml.Activity.WebSiteActivity;
import user.ProjectConfig;

/**
 * [Lib] Pgmp2Sdk. 앱 정보, init_game API, 로그인 회원, SDK 화면, 플랫폼 서버 통신.
 */
public class Pgmp2Sdk {

	private static final String PGMP2_SDK = "PGMP2SDK";
	private static final String API_INIT_GAME = "pgmp/api/client/init_game.jsp";
	private static final String API_GAMEUSER_LEVEL = "pgmp/api/client/gameuser_level.jsp";
	private static final String API_GOOGLE_ACHIEVEMENTS_LOG = "pgmp/api/client/google_achievements_log.jsp";
	private static final String API_CHECK_TOKEN = "pgmp/api/server/check_token.jsp";
	/**
	 * Fallback passed as the connect timeout whenever the game option android_api_connect_timeout
	 * is missing, zero or negative.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 10000;

	/**
	 * Both flags come from manifest meta-data in makeApplication; until then they are false, so
	 * debug logs stay off and the real API address is used.
	 */
	private boolean isDebug = false;
	private boolean isDev = false;
	/** 매니페스트 meta-data PGMP2SDK_API_URL. 없으면 AndroidConfig 의 주소 */
	private String metaApiUrl = null;
	private String metaGoogleGamesAppId = null;
	/**
	 * Stays 0 until makeApplication has read the application info.
	 */
	private int targetSdkVersion = 0;

	/**
	 * appInfoVO is set by makeApplication, initGameVO by each successful initApi, and loginVO by
	 * setLoginCompleteVO. Nothing here resets appInfoVO or initGameVO, so a failed reload keeps
	 * the previous values.
	 */
	private AppInfoVO appInfoVO = null;
	private InitGameVO initGameVO = null;
	private LoginVO loginVO = null;

	private static class Singleton {
		/**
		 * Holder-class idiom: the instance is created on first getInstance, and JVM class
		 * initialization makes that thread-safe.
		 */
		private static final Pgmp2Sdk instance = new Pgmp2Sdk();
	}

	public static Pgmp2Sdk getInstance() {
		return Singleton.instance;
	}

	private Pgmp2Sdk() {
	}

	//[App, Initialize] -------------------------------------------------------------------------------

	/**
	 * 매니페스트 meta-data 와 기기 정보로 AppInfoVO 를 만든다. appId 가 없거나 Context 가 없으면 false.
	 */
	public boolean makeApplication(String appId, String gameVer) {
		// Without a context or with a blank appId it returns false before touching the package
		// manager, leaving any earlier appInfoVO in place.
		Context ctx = PgpLink.getCurCtx();
		if(ctx == null || Utils.isNull(appId).isEmpty())
			return false;

		try {
			ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none; an empty Bundle makes getBoolean
			// return false and getString return null instead of throwing.
			Bundle metaData = applicationInfo.metaData != null ? applicationInfo.metaData : new Bundle();
			isDebug = metaData.getBoolean("PGMP2SDK_DEBUG");
			isDev = metaData.getBoolean("PGMP2SDK_DEV");
			metaApiUrl = metaData.getString("PGMP2SDK_API_URL");
			// Read with get rather than getString so that a value stored as a number in the
			// manifest is still turned into text.
			Object gamesAppId = metaData.get("com.google.android.gms.games.APP_ID");
			metaGoogleGamesAppId = gamesAppId == null ? null : gamesAppId.toString().trim();
			targetSdkVersion = applicationInfo.targetSdkVersion;

			// The locale is stored in Locale.toString form, for example "ko_KR".
			appInfoVO = new AppInfoVO(appId, gameVer, ctx.getPackageName(),
					Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID),
					Build.MODEL, Locale.getDefault().toString());
			return true;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * init_game API. 1 이면 성공, 그 외는 서버의 오류 코드(응답이 없으면 -1).
	 */
	public int initApi() {
		// -1 is the same code apiResponseToJSONObject gives for an empty reply, so callers treat
		// "not prepared" like "no response".
		if(appInfoVO == null)
			return -1;

		// Taken before the request because a successful call sets initGameVO; this keeps reloads
		// from initializing PayPlugin again.
		boolean isFirstInit = (initGameVO == null);
		JSONObject appMap = new JSONObject();
		appMap.put("app_id", appInfoVO.getAppId());
		appMap.put("game_ver", appInfoVO.getGame_ver());
		appMap.put("android_id", appInfoVO.getAndroid_id());
		appMap.put("market_type", appInfoVO.getMarket_type());
		appMap.put("device_model", appInfoVO.getDevice_model());
		appMap.put("locale_code", appInfoVO.getLocale_code());

		// netdata is empty because no netkey is known before init_game answers, and appdata
		// carries the device fields encrypted with the app-wide key.
		String result = getResponseData(getPGPSeverURL(getPGPApiConnectTimeout()), API_INIT_GAME, getPGPApiConnectTimeout(), AppDataUtils.encryptJson(appMap), "");
		PgmpApiResultVO apiVO = apiResponseToJSONObject(result);
		// Only code 1 with a response map replaces state. On any other code initGameVO keeps its
		// previous value, so options from an earlier success stay in use.
		if(apiVO.getCode() == 1 && apiVO.getResponseMap() != null) {
			// DataMap.getInt yields 0 and getString yields "" when the server leaves a field out.
			appInfoVO.setAppno(apiVO.getResponseMap().getInt("appno"));
			appInfoVO.setAppkey(apiVO.getResponseMap().getString("appkey"));
			initGameVO = new InitGameVO(apiVO.getResponseMap());

			// 결제가 끝났으나 소비되지 않은 구매는 첫 초기화 때 알린다.
			if(isFirstInit)
				PayPlugin.getInstance().init(PgpLink.getCurCtx());
		}

		if(isDebug()) Log.d(PGMP2_SDK, "PGMP2SDK, Pgmp2Sdk. initApi(). code(" + apiVO.getCode() + "), message(" + apiVO.getMessage() + ")");
		// Example: a plain-text reply "-3" returns -3, and an empty or non-numeric reply returns
		// -1.
		return apiVO.getCode();
	}

	/**
	 * init_game 을 다시 불러 게임 옵션을 새로 받는다.
	 */
	public void reLoadInitApi() {
		// The result code is dropped; if the call fails, the previous InitGameVO and its options
		// remain in effect.
		initApi();
	}

	public boolean isDebug() {
		return isDebug;
	}

	public boolean isDev() {
		return isDev;
	}

	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}

	public InitGameVO getInitGameVO() {
		return initGameVO;
	}

	public int getTargetSdkVersion() {
		return targetSdkVersion;
	}

	public String getMeta_data_google_games_app_id() {
		return metaGoogleGamesAppId;
	}

	/**
	 * init_game 의 game_option 정수값. init 전이거나 없으면 0.
	 */
	private int getGameOption(String key) {
		// Missing initialization, a missing option or a non-numeric value all give 0, so every
		// option check treats 0 as off.
		if(initGameVO == null || initGameVO.getGameOptionMap() == null)
			return 0;
		return initGameVO.getGameOptionMap().getInt(key);
	}

	//[Login] ---------------------------------------------------------------------------------------

	public LoginVO getLoginVO() {
		return loginVO;
	}

	public boolean isLogined() {
		// The guid must be positive, so a LoginVO with guid 0 counts as logged out.
		return loginVO != null && loginVO.getGuid() > 0;
	}

	/**
	 * 로그인 API(웹 로그인, 구글, 네이버)의 응답으로 로그인 정보를 저장한다.
	 * 게임 옵션 android_callback_login_listener 가 1 이면 바로 OnLoginListener 를 부르고,
	 * 아니면 웹 화면을 닫을 때 부른다(FragmentLoginAfterNotice.onBackPressed).
	 */
	public PgmpApiResultVO setLoginCompleteVO(PgmpApiResultVO apiVO) {
		if(apiVO == null || apiVO.getResponseMap() == null)
			return apiVO;

		// Each successful login response replaces the previous login entirely.
		loginVO = new LoginVO(apiVO.getResponseMap());
		if(isDebug()) Log.d(PGMP2_SDK, "PGMP2SDK, Pgmp2Sdk. setLoginCompleteVO(). guid(" + loginVO.getGuid() + "), openType(" + apiVO.getOpenType() + ")");

		// The option is read at call time from the latest init data; when it is not 1, or no
		// listener is registered, no callback happens here.
		if(getGameOption("android_callback_login_listener") == 1 && PgpLink.getCallBackListener() != null)
			PgpLink.getCallBackListener().OnLoginListener(loginVO.getGuid(), loginVO.getIs_guest(), loginVO.getEmail(), loginVO.getIdsort());

		return apiVO;
	}

	public void deleteLoginVO() {
		loginVO = null;
	}

	/**
	 * 게임 사용자 정보(로그인)를 지운다.
	 */
	public void clearGameUser() {
		deleteLoginVO();
		if(isDebug()) Log.d(PGMP2_SDK, "PGMP2SDK, Pgmp2Sdk. clearGameUser()");
	}

	/**
	 * 게임에서 로그아웃했을 때. 사용자 정보를 지우고 OnLogoutListener 를 부른다.
	 */
	public void logoutListener() {
		// The login is cleared before the callback, so the listener already sees isLogined() as
		// false.
		clearGameUser();
		if(PgpLink.getCallBackListener() != null)
			PgpLink.getCallBackListener().OnLogoutListener();
	}

	/**
	 * 게임 서버가 로그인 토큰을 확인하는 API 주소.
	 */
	public String getServerCheckTokenURL() {
		// Built from the same base address as client calls, so dev, real or manifest URL settings
		// apply here too.
		return getPGPSeverURL(getPGPApiConnectTimeout()) + "/" + API_CHECK_TOKEN;
	}

	/**
	 * getServerCheckTokenURL 에 보낼 데이터("appdata=...&netdata=..."). 로그인 전이면 "".
	 */
	public String getServerCheckTokenData() {
		// isLogined guarantees loginVO, and isClientApiExecute guarantees the appInfoVO and
		// initGameVO that getAppData and the netkey need.
		if(!isLogined() || !isClientApiExecute())
			return "";

		JSONObject netMap = new JSONObject();
		netMap.put("guid", loginVO.getGuid());
		netMap.put("loginkey", loginVO.getLoginkey());
		// Each part is URL-encoded because Base64 text contains "+", "/" and "=", which would
		// break form-encoded data.
		return "appdata=" + Utils.urlEncode(getAppData()) + "&netdata=" + Utils.urlEncode(NetDataUtils.encryptJson(initGameVO.getNetkey(), netMap));
	}

	public void setLevelProductJsonInLoginVO(JSONArray levelProductJson) {
		// Ignored when no login is held.
		if(loginVO != null)
			loginVO.setLevel_product_json(levelProductJson);
	}

	private String getGameGradeLevelKey(long guid, String gameServer, int levelNo, String charName) {
		// Example: appno 12, guid 345, server "s1", level 10, character "abc" gives
		// "gamegrade_12_345_s1_10_abc". appno is 0 before makeApplication.
		return "gamegrade_" + (appInfoVO != null ? appInfoVO.getAppno() : 0) + "_" + guid + "_" + gameServer + "_" + levelNo + "_" + charName;
	}

	/**
	 * 게임 등급 화면을 이미 연 레벨이면 1, 아니면 0.
	 */
	public int getSharedPrefGameGradeLevelInfo(long guid, String gameServer, int levelNo, String charName) {
		String value = SharedPreferencesUtils.getInstance().read(getGameGradeLevelKey(guid, gameServer, levelNo, charName), PgpLink.getCurCtx());
		// Only the stored text "1" counts; a missing key (null) or any other value gives 0.
		return "1".equals(value) ? 1 : 0;
	}

	public void setSharedPrefGameGradeLevelInfo(long guid, String gameServer, int levelNo, String charName) {
		// Stores the flag "1"; no method in this class ever removes it, so a level is marked once
		// per key.
		SharedPreferencesUtils.getInstance().write(getGameGradeLevelKey(guid, gameServer, levelNo, charName), "1", PgpLink.getCurCtx());
	}

	//[Screens] -------------------------------------------------------------------------------------

	/**
	 * SDK 웹 화면(WebSiteActivity)을 path 로 연다.
	 */
	private void openWebSite(String path, JSONObject netMap) {
		Activity act = PgpLink.getCurAct();
		// Needs both a current activity and completed initialization; otherwise it only logs in
		// debug mode and opens nothing.
		if(act == null || !isClientApiExecute()) {
			if(isDebug()) Log.d(PGMP2_SDK, "PGMP2SDK, Pgmp2Sdk. openWebSite(" + path + "). Not initialized.");
			return;
		}

		// Adds guid 0 and loginkey "" for guests, so the same screens open before login. The
		// caller's map is modified in place.
		putLogin(netMap);
		netMap.put("android_id", appInfoVO.getAndroid_id());
		netMap.put("market_type", appInfoVO.getMarket_type());
		netMap.put("game_ver", appInfoVO.getGame_ver());
		netMap.put("device_model", appInfoVO.getDevice_model());

		Intent intent = new Intent(act, WebSiteActivity.class);
		intent.putExtra("orientationResId", getGameOrientationResId());
		intent.putExtra("path", path);
		intent.putExtra("appdata", getAppData());
		// appdata and netdata are built the same way as for client API calls, so the web page
		// receives the same encrypted session data.
		intent.putExtra("netdata", NetDataUtils.encryptJson(initGameVO.getNetkey(), netMap));
		act.startActivity(intent);
	}

	private void openWebSite(String path) {
		openWebSite(path, new JSONObject());
	}

	/**
	 * 로그인 화면.
	 */
	public void gameStart() {
		// Opens whatever the login state, unlike the logout and customer-center screens, which
		// require a login.
		openWebSite("/login.jsp");
	}

	public void openLogoutActivity() {
		// Does nothing when no one is logged in.
		if(isLogined())
			openWebSite("/logout.jsp");
	}

	public void openCSCenterAcitivity() {
		if(isLogined())
			openWebSite("/cscenter.jsp");
	}

	public void openHome() {
		openWebSite("/home.jsp");
	}

	public void openBoard() {
		openWebSite("/board.jsp");
	}

	public void openLoginAftrNotice() {
		openWebSite("/notice.jsp");
	}

	public void openDeleteMemberActivity() {
		openWebSite("/delete_member.jsp");
	}

	public void openBlockMemberActivity() {
		openWebSite("/block_member.jsp");
	}

	public void openUnrecover() {
		openWebSite("/unrecover.jsp");
	}

	public void openGuestUpgradeSuccessActivity(PgmpApiResultVO apiVO) {
		JSONObject netMap = new JSONObject();
		if(apiVO != null && apiVO.getResponseMap() != null)
			netMap.put("upgrade", new JSONObject(apiVO.getResponseMap()));
		openWebSite("/guest_upgrade_success.jsp", netMap);
	}

	/**
	 * 로그인 후 팝업 리스트.
	 */
	public void openPopupListActivity() {
		Activity act = PgpLink.getCurAct();
		// Requires a login but not an isClientApiExecute check; it opens nothing without a current
		// activity.
		if(act != null && isLogined()) {
			Intent intent = new Intent(act, PopupListActivity.class);
			intent.putExtra("orientationResId", getGameOrientationResId());
			act.startActivity(intent);
		}
	}

	//[Server] --------------------------------------------------------------------------------------

	/**
	 * 플랫폼 API 주소(context path 포함). 매니페스트 설정이 있으면 그 주소를 쓴다.
	 */
	public String getPGPSeverURL(int timeout) {
		// A non-empty manifest URL wins over the dev or real address chosen by isDev. The timeout
		// argument is not read.
		String url = metaApiUrl;
		if(url == null || url.isEmpty())
			url = isDev() ? AndroidConfig.SDK_PGP4_devApiURL : AndroidConfig.SDK_PGP4_realApiURL;
		return url + AndroidConfig.SDK_PGMP_contextPath;
	}

	/**
	 * API 호출. body 는 {"appdata", "netdata"} JSON. 응답 문자열(실패 시 null 또는 "").
	 */
	public String getResponseData(String url, String apiName, int timeout, String appData, String netData) {
		JSONObject body = new JSONObject();
		// Null becomes "", so the body always carries both keys.
		body.put("appdata", Utils.isNull(appData));
		body.put("netdata", Utils.isNull(netData));
		// The API name is joined to the base with "/", and the JSON body is posted with the SDK
		// user agent.
		return new SubHttpURLObj().sendPostBody(url + "/" + apiName, timeout, ProjectConfig.SDK_USER_AGENT, body.toJSONString());
	}

	/**
	 * 응답 JSON {"code", "message", "open_type", "response"} 을 읽는다.
	 * JSON 이 아니면 code 는 응답 숫자(-3 등) 또는 -1 이고 responseMap 은 null.
	 */
	public PgmpApiResultVO apiResponseToJSONObject(String text) {
		PgmpApiResultVO apiVO = new PgmpApiResultVO();
		try {
			// A parse failure throws and is swallowed, so the numeric fallback below handles it.
			Object json = new JSONParser().parse(Utils.isNull(text));
			// json-simple parses objects as JSONObject, which is a Map. Arrays, strings and bare
			// numbers fall through to the fallback.
			if(json instanceof Map) {
				DataMap result = DataMap.from(json);
				apiVO.setCode(result.getInt("code"));
				apiVO.setMessage(result.getString("message"));
				apiVO.setOpenType(result.getInt("open_type"));
				// A missing or non-object "response" becomes an empty DataMap, so the map is null
				// only in the fallback path.
				apiVO.setResponseMap(DataMap.from(result.get("response")));
				return apiVO;
			}
		} catch(Exception e) {
		}
		// Examples: "-3" gives -3, a bare JSON number "5" also gives 5, and null, "" or "error"
		// give -1.
		String code = Utils.isNull(text).trim();
		apiVO.setCode(Utils.isInteger(code) ? Integer.parseInt(code) : -1);
		return apiVO;
	}

	/**
	 * API 오류를 알린다.
	 */
	public void apiErrorResult(PgmpApiResultVO apiVO) {
		if(apiVO == null)
			return;
		// Logged whatever the debug flag is.
		Log.d(PGMP2_SDK, "PGMP2SDK, API Error. code(" + apiVO.getCode() + "), message(" + apiVO.getMessage() + ")");
		// A toast appears only when there is a context and the server sent a non-empty message.
		if(PgpLink.getCurCtx() != null && !apiVO.getMessage().isEmpty())
			Toast.makeText(PgpLink.getCurCtx(), apiVO.getMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * init_game 을 마쳐서 클라이언트 API 를 부를 수 있는지.
	 */
	public boolean isClientApiExecute() {
		// Every caller of getAppData and every use of the netkey relies on this check.
		return appInfoVO != null && initGameVO != null;
	}

	public int getPGPApiConnectTimeout() {
		int timeout = getGameOption("android_api_connect_timeout");
		// Example: an option of 5000 gives 5000, while 0, a negative value or a missing option
		// gives 10000.
		return timeout > 0 ? timeout : DEFAULT_CONNECT_TIMEOUT;
	}

	/**
	 * 로그인 회원의 guid, loginkey (로그인 전이면 0, "").
	 */
	private void putLogin(JSONObject netMap) {
		// The guid is always a long, so the JSON type is the same for guests and members.
		netMap.put("guid", isLogined() ? loginVO.getGuid() : 0L);
		netMap.put("loginkey", isLogined() ? loginVO.getLoginkey() : "");
	}

	/**
	 * Dereferences appInfoVO and initGameVO without checks; every caller tests isClientApiExecute
	 * first.
	 */
	private String getAppData() {
		JSONObject appMap = new JSONObject();
		appMap.put("appno", appInfoVO.getAppno());
		appMap.put("appkey", appInfoVO.getAppkey());
		appMap.put("netkey", initGameVO.getNetkey());
		return AppDataUtils.encryptJson(appMap);
	}

	/**
	 * 클라이언트 API 호출. init 전이면 code 0 인 빈 결과.
	 */
	public PgmpApiResultVO executeClientApi(String apiName, JSONObject netMap) {
		// Returning here matters because getAppData and the netkey lookup would fail on a null
		// appInfoVO or initGameVO.
		if(!isClientApiExecute())
			return new PgmpApiResultVO();

		// The request map is encrypted with the netkey from init_game; appdata is rebuilt on each
		// call.
		String result = getResponseData(getPGPSeverURL(getPGPApiConnectTimeout()), apiName, getPGPApiConnectTimeout(), getAppData(), NetDataUtils.encryptJson(initGameVO.getNetkey(), netMap));
		PgmpApiResultVO apiVO = apiResponseToJSONObject(result);
		if(isDebug()) Log.d(PGMP2_SDK, "PGMP2SDK, Pgmp2Sdk. executeClientApi(" + apiName + "). code(" + apiVO.getCode() + ")");
		return apiVO;
	}

	/**
	 * 게임 사용자 레벨 등록 API.
	 */
	public void gameUserLevelAPI(String gameServer, int levelNo, String charName) {
		JSONObject netMap = new JSONObject();
		// Login fields go in first, so a guest sends guid 0. The API result is ignored.
		putLogin(netMap);
		netMap.put("game_server", gameServer);
		netMap.put("level_no", levelNo);
		netMap.put("char_name", charName);
		executeClientApi(API_GAMEUSER_LEVEL, netMap);
	}

	/**
	 * 구글 플레이 게임 업적 로그 API.
	 */
	public void googlePlayGameAchievementsLog(String method, String achievementsId, long value, String googleId, String googleEmail, String extra) {
		JSONObject netMap = new JSONObject();
		putLogin(netMap);
		netMap.put("method", method);
		netMap.put("achievements_id", achievementsId);
		netMap.put("value", value);
		netMap.put("google_id", googleId);
		netMap.put("google_email", googleEmail);
		// Only extra is normalized; other null arguments are stored as JSON null.
		netMap.put("extra", Utils.isNull(extra));
		executeClientApi(API_GOOGLE_ACHIEVEMENTS_LOG, netMap);
	}

	/**
	 * 게임 서버가 결제를 검증할 데이터(netkey 로 암호화, URL 인코딩).
	 */
	public String getPayServerAuthData(PurchaseVO purchaseVO) {
		// Both checks are needed: a null purchase has no fields, and without init there is no
		// netkey.
		if(purchaseVO == null || !isClientApiExecute())
			return "";

		JSONObject netMap = new JSONObject();
		putLogin(netMap);
		netMap.put("order_id", purchaseVO.getOrderId());
		netMap.put("product_id", purchaseVO.getProduct_id());
		netMap.put("product_price", purchaseVO.getProduct_price());
		netMap.put("payload", purchaseVO.getPayload());
		netMap.put("purchase_token", purchaseVO.getPurchaseToken());
		netMap.put("signature", purchaseVO.getSignature());
		netMap.put("original_json", purchaseVO.getOriginalJson());
		netMap.put("game_server", purchaseVO.getGame_server());
		netMap.put("char_name", purchaseVO.getChar_name());
		// URL-encoded because the Base64 text contains "+", "/" and "=".
		return Utils.urlEncode(NetDataUtils.encryptJson(initGameVO.getNetkey(), netMap));
	}

	/**
	 * 앱(매니페스트) 권한별 허용 여부 JSON. 예: {"android.permission.CAMERA":1}
	 */
	public String getDevicePermissionsJSON() {
		JSONObject permissions = new JSONObject();
		Context ctx = PgpLink.getCurCtx();
		try {
			if(ctx != null) {
				// Each permission requested in the manifest maps to 1 if granted and 0 if not.
				for(String permission : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
					permissions.put(permission, ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED ? 1 : 0);
			}
		} catch(PackageManager.NameNotFoundException e) {
			// The lookup fails before any entry is added, so the result in that case, as with no
			// context, is "{}".
			e.printStackTrace();
		}
		return permissions.toJSONString();
	}

	//[Permission] ----------------------------------------------------------------------------------

	/**
	 * 허용되지 않은 권한만 돌려준다.
	 */
	public String[] getDoNotAllowPermissions(Activity act, Context ctx, String[] permissions) {
		// A null array gives null; an all-granted list gives an empty array.
		if(permissions == null)
			return null;

		ArrayList<String> doNotAllow = new ArrayList<String>();
		for(String permission : permissions) {
			if(ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED)
				doNotAllow.add(permission);
		}
		// Keeps the input order, and any duplicates, of the permissions that are not granted.
		return doNotAllow.toArray(new String[doNotAllow.size()]);
	}

	/**
	 * 권한 동의 화면을 연다.
	 */
	public void useMPermmsionAgree(String[] permissions, String drawableImageName) {
		Activity act = PgpLink.getCurAct();
		// Opens nothing without a current activity.
		if(act != null) {
			Intent intent = new Intent(act, MAppPermissionActivity.class);
			intent.putExtra("permissions", permissions);
			intent.putExtra("imageName", drawableImageName);
			act.startActivity(intent);
		}
	}

	//[WebView] -------------------------------------------------------------------------------------

	public String getWebViewUrl(String path, String appdata, String netdata) {
		// path is appended after "/", and appdata and netdata are URL-encoded as query values.
		return getPGPSeverURL(getPGPApiConnectTimeout()) + "/" + path + "?appdata=" + Utils.urlEncode(appdata) + "&netdata=" + Utils.urlEncode(netdata);
	}

	public int getWebViewScreenType() {
		// 0 before initialization or when the option is missing.
		return getGameOption("android_webview_screen_type");
	}

	public int getPopupScreenType() {
		return getGameOption("android_popup_screen_type");
	}

	public boolean isNotUseWebViewCaChe() {
		return getGameOption("android_not_use_webview_cache") == 1;
	}

	public boolean isUseWebViewHardWareAcceleration() {
		return getGameOption("android_use_webview_hardware_acceleration") == 1;
	}

	public String getCompanyName() {
		// A missing or empty option falls back to ProjectConfig.SDK_COMPANY_NAME.
		String companyName = initGameVO != null && initGameVO.getGameOptionMap() != null ? initGameVO.getGameOptionMap().getString("android_company_name") : "";
		return companyName.isEmpty() ? ProjectConfig.SDK_COMPANY_NAME : companyName;
	}

	/**
	 * 연동 확인(체크) 모드.
	 */
	public boolean isCheckGame() {
		return getGameOption("android_is_check_game") == 1;
	}

	public boolean isGameOrientationLandScape() {
		// getGameOrientationResId returns only the portrait constant or SENSOR_LANDSCAPE, so
		// anything other than portrait means landscape.
		return getGameOrientationResId() != AppUtils.getScreenOrientationPortrait();
	}

	/**
	 * 게임 화면(현재 액티비티)의 방향. 세로면 AppUtils.getScreenOrientationPortrait(), 아니면 가로.
	 */
	public int getGameOrientationResId() {
		Activity act = PgpLink.getCurAct();
		// With no activity, UNSPECIFIED is used, which ends up as landscape.
		int orientation = act != null ? act.getRequestedOrientation() : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		// All four portrait variants collapse to plain portrait; every other request, including
		// unspecified or sensor, becomes sensor landscape.
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT)
			return AppUtils.getScreenOrientationPortrait();
		return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	}

	//[Link] ----------------------------------------------------------------------------------------

	public boolean isFaceBookURL(String url) {
		String host = Uri.parse(Utils.isNull(url)).getHost();
		// Matches "facebook.com" and subdomains such as "m.facebook.com", but not
		// "notfacebook.com", because the suffix test includes the dot. A null or unparsable URL
		// has no host and gives false.
		return host != null && (host.equals("facebook.com") || host.endsWith(".facebook.com"));
	}

	/**
	 * 페이스북 앱이 여는 주소.
	 */
	public String getFaceBookAppSchemURL(String url) {
		// The whole original URL is URL-encoded into the href parameter.
		return "fb://facewebmodal/f?href=" + Utils.urlEncode(url);
	}

	/**
	 * http(s) 가 아닌 주소(market:, intent:, 앱 스킴)는 다른 앱으로 연다.
	 */
	public boolean isNewAppToURI(String url) {
		String scheme = Uri.parse(Utils.isNull(url)).getScheme();
		return scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https");
	}

	public void copyClipBoard(String text) {
		Context ctx = PgpLink.getCurCtx();
		if(ctx != null) {
			ClipboardManager clipboard = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip label is the company name from getCompanyName; nothing is copied without a
			// context.
			clipboard.setPrimaryClip(ClipData.newPlainText(getCompanyName(), text));
		}
	}
}
