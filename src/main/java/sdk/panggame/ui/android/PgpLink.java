/*
 * Holds the SDK's shared state in static fields (current Activity, Context and Application, Google
 * service object, webview directory name, language strings and one callback listener) and exposes
 * it to the rest of the UI code. initPermission runs the start-up sequence: it fills the context
 * fields, asks Pgmp2Sdk to build the application and run the init API, then sets up services and
 * reports through the listener. setCallBackListener must be called before init or initPermission,
 * or start-up stops early. The remaining methods build on that state: they look up resources by
 * name with theme and platform fallbacks, report game-user levels and may open the game grade
 * screen, pin a home-screen shortcut once per app id, and show or hide the floating widget.
 */
package sdk.panggame.ui.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.util.Log;
import android.widget.Toast;

import fororojar.util.Utils;

import sdk.AndroidConfig;
import sdk.android.util.AppUtils;
import sdk.android.util.SharedPreferencesUtils;
import sdk.panggame.ui.android.gamegrade.GameGradePlugin;
import sdk.panggame.ui.android.language.LanguageObj;
import sdk.panggame.ui.android.language.LanguageStringVO;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.model.AppInfoVO;
import sdk.panggame.ui.android.pgmp2sdk.model.InitGameVO;
import sdk.panggame.ui.android.pgmp2sdk.model.LoginVO;

import user.sdk.thirdparty.igaworks.IGAWroksPlugin;
import user.sdk.thirdparty.sns.facebook.PgpFaceBook;
import user.sdk.thirdparty.sns.google.GoogleServiceObj;
import user.sdk.thirdparty.sns.naver.PgpNaver;

/**
 * 
 * [Lib] PgpLnik. 외부 앱에서 PGUI 사용 시, Global 변수 관리 (Wrapper 클래스)
 * 
 */
public class PgpLink {

	/**
	 * Hooks supplied by the game. In this class only initPermission calls any of them:
	 * OnInitializeFailed with the init API result when it is not 1, and OnInitializeSuccess when
	 * no requested permission is still denied.
	 */
	public interface CallBackListener {
		void OnInitializeFailed(int result);
		void OnInitializeSuccess();

		void OnLoginListener(long guid, int selectLoginType, String strDomainToken, int spToken);

		void OnLogoutListener();

		/**
		 * 로그인창 닫기 버튼 선언시, 닫기 버튼 클릭시 게임사에서 구현할 부분
		 */
		void OnNoLoginCloseListener();
		/**
		 * 로그인창 닫기 버튼 선언 & 메니페스트 멀티 로그인 & 연령인증 미동의시 NoLoginCloseListener > 로그인창 Dismiss 전 NoAgreeNoLoginCloseListener 
		 */
		void OnNoAgreeNoLoginCloseListener();
		/**
		 * 로그인창 닫기 버튼 선언 & 메니페스트 멀티 로그인 & 연령인증 미동의시 NoLoginCloseListener > 로그인창 Dismiss 전 AllFirstAgreeNoLoginCloseListener
		 */
		void OnAllFirstAgreeNoLoginCloseListener();
		/**
		 * Listener that executes when activity close when first integration check(refer to check Activity). <br>
		 */
		void OnCheckActivityCloseListener();
	}

	/**
	 * Returns null until initPermission or resetActivity has stored an Activity.
	 */
	public static Activity getCurAct() {
		return curAct;
	}

	public static Context getCurCtx() {
		return curCtx;
	}

	public static Application getCurApp() {
		return curApp;
	}

	public static GoogleServiceObj getGoogleService() {
		return googleService;
	}

	/**
	 * Returns "pgmp/webviewlib" until initPermission replaces it with a value from the game
	 * options.
	 */
	public static String getDirNameWebView() {
		return DIRNAME_WEBVIEW;
	}

	/**
	 * Stays null until initPermission finds non-null init game data.
	 */
	public static LanguageStringVO getLanguageString() {
		return languageStringVO;
	}

	/**
	 * Tag used for every log line written by this class.
	 */
	private static final String PGMP2_SDK = "PGMP2SDK";

	/**
	 * initPermission fills these three only while they are null, so the first Activity is kept.
	 * resetActivity always overwrites them.
	 */
	private static Activity curAct;
	private static Context curCtx;
	private static Application curApp;

	private static GoogleServiceObj googleService;

	/**
	 * Not final: initPermission reassigns it from the "android_webview_directory" game option.
	 */
	private static String DIRNAME_WEBVIEW = "pgmp/webviewlib";

	/**
	 * Set at most once through setCallBackListener and read by initPermission.
	 */
	private static CallBackListener callBackListener;

	private static LanguageStringVO languageStringVO;


	/**
	 * Runs the full start-up sequence. Any exception is printed and ends it without calling either
	 * callback.
	 */
	public static void initPermission(Activity act, String gameId, String gameKey, String[] mPermissions, String mMessage) {
		try {
			// Because these fields are set only when empty, a second call with another Activity
			// keeps the first one. Use resetActivity to switch.
			if(curAct == null) {curAct = act;}
			if(curCtx == null) {curCtx = act.getBaseContext();}
			if(curApp == null) {curApp = act.getApplication();}

			// When makeApplication returns false, nothing else runs and no callback fires.
			if(curAct != null && Pgmp2Sdk.getInstance().makeApplication(gameId, gameKey)) {
				// Without a listener the failure can only be logged, plus a toast in dev mode, so
				// start-up stops here.
				if(getCallBackListener() == null) {
					if(Pgmp2Sdk.getInstance().isDev())
						Toast.makeText(curCtx, "Don't set CallBackListener.", Toast.LENGTH_LONG).show();
					Log.d(PGMP2_SDK, "PGMP2SDK, PgpLink > initPermission. Don't set CallBackListener and initPermission() Fail.");
					return;
				}

				int resultInitApi = Pgmp2Sdk.getInstance().initApi();

				// The init API returns 1 on success. Any other code, for example 0, goes to
				// OnInitializeFailed(0) and returns before googleService and the other services
				// are set up.
				if(resultInitApi != 1) {
					Log.d(PGMP2_SDK,"PGMP2SDK, PgpLink. initPermission() Fail("+resultInitApi+"). CallBack OnInitializeFailed("+getCallBackListener()+") !!! ");
					if(getCallBackListener() != null)
						getCallBackListener().OnInitializeFailed(resultInitApi);
					return;
				}

				// Built only after the init API succeeds, so getGoogleService returns null after a
				// failed start-up.
				googleService = new GoogleServiceObj(curAct);

				Pgmp2Sdk.getInstance().getAppInfoVO();
				InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
				// When init game data is null, the Naver cafe, IGAWorks, webview directory and
				// language setup are all skipped, and languageStringVO stays null.
				if(initGameVO != null) {
					PgpNaver.getInstance().initCafe();
					IGAWroksPlugin.getInstance().initialize();
					if(initGameVO.getGameOptionMap() != null) {
						// An empty option keeps the default. An option of "abc" gives "pgmp/abc".
						if(initGameVO.getGameOptionMap().getString("android_webview_directory").isEmpty())
							DIRNAME_WEBVIEW = "pgmp/webviewlib";
						else
							DIRNAME_WEBVIEW = "pgmp/" + initGameVO.getGameOptionMap().getString("android_webview_directory");

						if(Pgmp2Sdk.getInstance().isDebug())
							Log.d(PGMP2_SDK, "PGMP2SDK, WEBVIEW Name("+DIRNAME_WEBVIEW+")");
					}
					languageStringVO = new LanguageObj().setting(initGameVO.getSdkType());
				}

				// init passes null for mPermissions, so what comes back in that case depends on
				// getDoNotAllowPermissions.
				String[] strResultPermissions = Pgmp2Sdk.getInstance().getDoNotAllowPermissions(act,curCtx,mPermissions);

				// While any requested permission is still denied, the permission agreement flow
				// starts and OnInitializeSuccess is not called here.
				if(strResultPermissions!=null && strResultPermissions.length > 0)
				{
					if(Pgmp2Sdk.getInstance().isDebug())
						Log.d(PGMP2_SDK, "PGMP2SDK, Go Check-MPerission");

					Pgmp2Sdk.getInstance().useMPermmsionAgree(mPermissions, mMessage);
				}
				else
				{
					if(Pgmp2Sdk.getInstance().isDebug())
						Log.d(PGMP2_SDK,"PGMP2SDK, PgpLink > Initialize API Success. CallBack OnInitializeSuccess("+getCallBackListener()+") !!! ");

					if(getCallBackListener() != null)
						getCallBackListener().OnInitializeSuccess();
				}

				if(Pgmp2Sdk.getInstance().isDev())
					Toast.makeText(curCtx, "Development Mode(pgmp2sdk_4.6.0.4-aar),Target("+Pgmp2Sdk.getInstance().getTargetSdkVersion()+")", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Exceptions are printed whatever the mode, unlike resetActivity, which prints only in
			// dev mode.
			e.printStackTrace();
		}
	}

	/**
	 * Initialize
	 */
	public static void init(Activity act, String gameId, String gameKey) {
		// Shortcut for initPermission with no permissions and no message.
		initPermission(act, gameId, gameKey, null, null);
	}

	/**
	 * Initialize
	 */
	public static void resetActivity(Activity act) {
		// Rebinds the SDK to a new Activity after start-up. It replaces all three context fields
		// unconditionally and initializes Naver cafe and IGAWorks again.
		if(Pgmp2Sdk.getInstance().isDebug())
			Log.d(PGMP2_SDK, "PGMP2SDK, PgpLink > resetActivity() Called.");

		try {
			curAct = act;
			curCtx = act.getBaseContext();
			curApp = act.getApplication();

			String strCurAppId = null;
			String strCurClientVersion = null;
			// App info is read only to include the app id and game version in the debug log.
			AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
			if(appInfoVO != null) {
				//AppInfoVO Data
				strCurAppId = appInfoVO.getAppId();
				strCurClientVersion = appInfoVO.getGame_ver();
			}

			PgpNaver.getInstance().initCafe();
			IGAWroksPlugin.getInstance().initialize();
			if(Pgmp2Sdk.getInstance().isDebug())
				Log.d(PGMP2_SDK, "PGMP2SDK, PgpLink > resetActivity(). activity("+curAct+"), appId("+strCurAppId+"), game_ver("+strCurClientVersion+")");
		} catch (Exception e) {
			// Exceptions are printed only in dev mode and are otherwise silent.
			if(Pgmp2Sdk.getInstance().isDev())
				e.printStackTrace();
		}
	}

	/**
	 * 게임유저 레벨 등록 `Google,OneStore`
	 * @param strGameServer 서버명
	 * @param iRealLevelNo 레벨값
	 * @param strChar 캐릭터명
	 */
	public static void gameUserLevel(String strGameServer, int iRealLevelNo, String strChar) {
		try {
			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();

			// Without init game data the level report is dropped silently.
			if(initGameVO == null) {return;}

			// A level of zero or below is ignored entirely, including the Facebook event and the
			// re-init check below.
			if(iRealLevelNo > 0) {
				
				AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
				// Stays 0 when app info is missing. Then neither market branch matches, the grade
				// list stays null and the level API flag stays 0.
				int marketType = 0;
				if(appInfoVO != null) {
					marketType = appInfoVO.getMarket_type();
				}

				LoginVO login = Pgmp2Sdk.getInstance().getLoginVO();
				long guid = 0L;
				if(login != null)
					guid = login.getGuid();
				
				String strOpenGamegrade = null;
				int isUseGameuserLevelApi = 0;
				// Market type 2 reads the "google_" keys and 8 reads the "onestore_" keys, both
				// from the Google API map. Other types skip both the level API and the grade
				// check.
				if (marketType == 2) {
					strOpenGamegrade = initGameVO.getGoogleApiMap().getString("google_open_game_grade_to_level");
					isUseGameuserLevelApi = initGameVO.getGoogleApiMap().getInt("google_use_gameuser_level_api");
					
				} else if (marketType == 8) {
					strOpenGamegrade = initGameVO.getGoogleApiMap().getString("onestore_open_game_grade_to_level");
					isUseGameuserLevelApi = initGameVO.getGoogleApiMap().getInt("onestore_use_gameuser_level_api");
				}
				
				if(Pgmp2Sdk.getInstance().isDebug())
					Log.d(PGMP2_SDK, "PgpLink. gameUserLevel(). useGameUserLevelApi("+isUseGameuserLevelApi+"), open_game_grade_to_level("+strOpenGamegrade+") ");
				
				// Sent for every positive level, whatever the market type.
				PgpFaceBook.getInstance().logLevelEvent(iRealLevelNo);

				// The server level API is called only when the flag is exactly 1.
				if(isUseGameuserLevelApi==1)
					Pgmp2Sdk.getInstance().gameUserLevelAPI(strGameServer, iRealLevelNo, strChar);
				


				////////////////////////////
				//GameGrade Check`Level`
				if(GameGradePlugin.getInstance().isUseGameGrade() && strOpenGamegrade != null && !strOpenGamegrade.isEmpty()) {

					boolean isActivityGameGrade = false;

					// Example: list "10,20,x" with level 20. "x" fails isInteger and is skipped,
					// 10 does not match, and 20 matches and triggers the stored-flag check.
					String[] openLevels = strOpenGamegrade.split(",");
					if(openLevels != null && openLevels.length > 0) {
						for(String strOpenLevel : openLevels) {
							if(Utils.isInteger(strOpenLevel)) {
								int realLevelNo = Integer.parseInt(strOpenLevel);
								
								if(realLevelNo == iRealLevelNo) {
									// The flag is keyed by guid, server, level and character name.
									// A value of 0 means the grade screen has not yet been shown
									// for that combination.
									int isAlreadyOpen = Pgmp2Sdk.getInstance().getSharedPrefGameGradeLevelInfo(guid, strGameServer, iRealLevelNo, strChar);
									if(Pgmp2Sdk.getInstance().isDebug()) {
										Log.d(PGMP2_SDK, "PgpLink. gameUserLevel(). strOpenLevel("+strOpenLevel+"), alreadyOpen("+isAlreadyOpen+"), guid("+guid+")"
												+ ", gameServer("+strGameServer+"), levelNo("+iRealLevelNo+"), charName("+strChar+")");
									}
									
									// The flag is written before the screen opens, so a later
									// report of the same level for the same character finds it set
									// and does not reopen it.
									if(isAlreadyOpen==0) {
										Pgmp2Sdk.getInstance().setSharedPrefGameGradeLevelInfo(guid, strGameServer, iRealLevelNo, strChar);

										isActivityGameGrade = true;
										// Stops at the first matching entry, so a duplicated level
										// in the list opens the screen only once.
										break;
									}
								}
							}
						}
					}

					if(isActivityGameGrade) {
						if(Pgmp2Sdk.getInstance().isDebug())
							Log.d(PGMP2_SDK, "PgpLink. gameUserLevel(). Open GameGrade Activity!! ");

						GameGradePlugin.getInstance().openGameGradeActivity(strGameServer, strChar, false);

					} else {
						if(Pgmp2Sdk.getInstance().isDebug())
							Log.d(PGMP2_SDK, "PgpLink. gameUserLevel(). Aleady Open OR None-Level GameGrade Activity. ");
					}
				}


				// The re-init flag is read from the Google API map for every positive level,
				// whatever the market type.
				if(initGameVO.getGoogleApiMap().getInt("is_userlevel_api_reinit") == 1) {
					Pgmp2Sdk.getInstance().reLoadInitApi();

					if(Pgmp2Sdk.getInstance().isDebug())
						Log.d(PGMP2_SDK, "PgpLink. gameUserLevel(). Execute `Pgmp2Sdk.getInstance().reloadInitApi()`!! ");
				} else {
					if(Pgmp2Sdk.getInstance().isDebug())
						Log.d(PGMP2_SDK, "PgpLink. gameUserLevel(). Don't Execute `Pgmp2Sdk.getInstance().reloadInitApi()`!! ");
				}
			}
		} catch (Exception e) {
			// Exceptions are printed only in debug mode.
			if(Pgmp2Sdk.getInstance().isDebug())
				e.printStackTrace();
		}
	}

	/**
	 * Android(26) Over To createShortcutIcon()
	 * Under-Android(26) To createShortcutIcon()
	 */
	@TargetApi(26)
	public static String createShortcutIcon(String pAppName, int pResId) {
		// Returns a toast message only after the pre-26 broadcast path. It returns null when the
		// shortcut was already made, when a precondition fails, on any exception, and on the API
		// 26+ path.
		String strSPKey = null;
		String strSPValue = null;
		String strToastMsg = null;
		try {
			//ShortCut Icon 생성
			if(curAct != null && curCtx != null && pResId != 0) {
				// The marker key is scoped by app id. If app info is null, the exception is caught
				// and null is returned.
				strSPKey = "setShortCutIcon" + Pgmp2Sdk.getInstance().getAppInfoVO().getAppId();
				strSPValue = SharedPreferencesUtils.getInstance().read(strSPKey, getCurCtx());
				
				// An "exist" marker from an earlier run stops the shortcut from being requested
				// twice.
				if(strSPValue!=null && !strSPValue.isEmpty() && strSPValue.equals("exist")) {
					if(Pgmp2Sdk.getInstance().isDebug())
						Log.d(PGMP2_SDK, "PGMP2SDK, PgpLink. Aleady createShortcutIcon!!.");
					
					return strToastMsg;
				}
				

				if(AppUtils.isOverVersion_26()) {
					
					if(Pgmp2Sdk.getInstance().isDebug())
						Log.d(PGMP2_SDK, "PGMP2SDK, PgpLink. Android(26) Over To createShortcutIcon()");

					ShortcutManager shortcutManager = curCtx.getSystemService(ShortcutManager.class); /* 생성한 ShortManager 변수에 담기 */

					// When the launcher cannot pin shortcuts, no marker is written, so a later
					// call tries again.
					if(shortcutManager.isRequestPinShortcutSupported()) { /* 바로가기를 지원하는아지 여부를 확인합니다 */
						Intent shortcutInfoIntent = new Intent(Intent.ACTION_MAIN); /* Curruent Activity Intent */
						shortcutInfoIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						// The shortcut relaunches the class of the current Activity.
						shortcutInfoIntent.setClassName(curAct, curAct.getClass().getName());
						shortcutInfoIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

						/* Intent.FLAG_ACTIVITY_NEW_TASK) : 바로가기에서는 아이콘을 새로운 태스크로 추가할 수 밖에 없다. 이 Intent 관련 플래그값을 이렇게 없이면 바로가기를 실행시켰을 때 화면에 즉시 표시되지 않는다. */

						ShortcutInfo info = new ShortcutInfo.Builder(curCtx, pAppName + "-shortcut")
								.setShortLabel(pAppName)
								.setLongLabel("long")
								.setIcon(Icon.createWithResource(curCtx, pResId))       /* Setting Icon resource Image*/
								.setIntent(shortcutInfoIntent)                          /* 생성한 Intent 담기 */
								.build();

						// The system broadcasts this result intent if the user confirms the pin.
						// FLAG_IMMUTABLE satisfies the mutability flag that newer Android versions
						// require for a PendingIntent.
						Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(info);
						PendingIntent successCallback = PendingIntent.getBroadcast(curCtx, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
						// True means the pin request was accepted for display, not that the user
						// confirmed it. The marker is still written, so the request is not
						// repeated.
						if (shortcutManager.requestPinShortcut(info, successCallback.getIntentSender())) {
							//바로 가기를 성공적으로 생성한 후 수행할 코드
							if(Pgmp2Sdk.getInstance().isDebug())
								Log.d(PGMP2_SDK, "PGMP2SDK, PgpLink. execute createShortcutIcon(Over 26)");
							
							SharedPreferencesUtils.getInstance().write(strSPKey, "exist", getCurCtx());
						}
					}

				} else {

					// Before API 26, the shortcut is requested by broadcasting the legacy launcher
					// install action.
					Intent shortCutIntent = new Intent(Intent.ACTION_MAIN);
					shortCutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shortCutIntent.setClassName(curAct, curAct.getClass().getName());
					shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

					Intent addShortIntent = new Intent();
					addShortIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
					addShortIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, pAppName);
					addShortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(curCtx, pResId));
					// Asks the launcher not to add a second icon with the same name.
					addShortIntent.putExtra("duplicate", false);
					addShortIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
					curAct.sendBroadcast(addShortIntent);

					if(Pgmp2Sdk.getInstance().isDebug())
						Log.d(PGMP2_SDK, "PGMP2SDK, PgpLink. execute createShortcutIcon(Under 26)");
					
					// Written straight after the broadcast, because this path gets no result from
					// the launcher.
					SharedPreferencesUtils.getInstance().write(strSPKey, "exist", getCurCtx());
					
					// Returned for the caller to show. This method does not show it.
					strToastMsg = "홈화면에 " + pAppName + " 바로가기 아이콘이 생성되었습니다.";
					
				}
			}

		} catch (Exception e) {
			if(Pgmp2Sdk.getInstance().isDebug())
				e.printStackTrace();
		} finally {
			// Logs the marker value and the message on every path, including early returns and
			// exceptions.
			if(Pgmp2Sdk.getInstance().isDebug())
				Log.d(PGMP2_SDK, "PGMP2SDK, PgpLink. createShortcutIcon("+pResId+"). appName("+pAppName+"), SharedPref("+strSPValue+"), toastMessage("+strToastMsg+")");
		}
		
		return strToastMsg;
	}

	/**
	 * use getResId(...)
	 * resource 값 받기( Layout, Drawable )
	 */
	public static int getResourceId(String pName) {
		// Returns 0 before start-up has set a context and app info.
		if(getCurCtx() != null && Pgmp2Sdk.getInstance().getAppInfoVO() != null) {
			return AppUtils.getResId(pName, getCurCtx(), Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName());
		} else {
			return 0;
		}
	}

	/**
	 * use getResIdToDrawable(...)
	 * resource 값 받기( Drawable )
	 */
	public static int getResourceIdToDrawable(String pName) {
		// Tries up to three drawable names, most specific first. Example with theme 2, Taiwan SDK
		// type and "pgmpsdk_btn": first "pgmpsdk2_btn_" plus the SDK type number, then
		// "pgmpsdk2_btn", then "pgmpsdk_btn".
		try {

			if(getCurCtx() != null && Pgmp2Sdk.getInstance().getAppInfoVO() != null) {

				int sdkType = 0;
				boolean isUseTheme = false;
				int theme = 0;
				String drawableName = pName;

				InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
				if(initGameVO != null && initGameVO.getGameOptionMap() != null) {
					sdkType = initGameVO.getSdkType();
					theme = initGameVO.getGameOptionMap().getInt("android_theme");
				}

				// Only names with the "pgmpsdk_" prefix take a theme. String.replace swaps every
				// occurrence of that prefix, not just the first.
				if(theme > 0 && pName.startsWith("pgmpsdk_")) {
					drawableName = pName.replace("pgmpsdk_", "pgmpsdk" + theme + "_");
					isUseTheme = true;
				}

				// 플러스 플랫폼
				String platformName = drawableName;
				// The platform suffix applies only to the full Taiwan SDK type. For other types
				// the first lookup uses just the themed name.
				if(sdkType == AndroidConfig.SDK_TYPE_FULL_TAIWAN) {
					platformName = drawableName + "_" + sdkType;
				}


				int resId = AppUtils.getResIdToDrawable(platformName, getCurCtx(), Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName());

				if(resId == 0) {
					// 플랫폼 전용 리소스가 없으면 테마만 적용한 이름으로 재시도
					drawableName = pName;
					if(isUseTheme) {
						drawableName = pName.replace("pgmpsdk_", "pgmpsdk" + theme + "_");
					}

					resId = AppUtils.getResIdToDrawable(drawableName, getCurCtx(), Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName());
				}

				if(resId == 0) {
					resId = AppUtils.getResIdToDrawable(pName, getCurCtx(), Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName());
				}

				return resId;

			} else {
				return 0;
			}

		} catch (Exception e) {
			// Any failure returns 0, the same value as a missing resource.
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * use getResId(...)
	 * resource 값 받기( Raw )
	 */
	public static int getResourceIdToRaw(String pName) {
		// Returns 0 before start-up has set a context and app info.
		if(getCurCtx() != null && Pgmp2Sdk.getInstance().getAppInfoVO() != null) {
			return AppUtils.getResIdToRaw(pName, getCurCtx(), Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName());
		} else {
			return 0;
		}
	}

	/**
	 * use getResourceIdToDimen(...)
	 * resoruce 값 받기 ( dimen )
	 */
	public static int getResourceIdToDimen(String pName) {
		// Returns 0 before start-up has set a context and app info.
		if(getCurCtx() != null && Pgmp2Sdk.getInstance().getAppInfoVO() != null) {
			return AppUtils.getResIdToDimen(pName, getCurCtx(), Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName());
		} else {
			return 0;
		}
	}

	/**
	 * use getResourceIdToLayout(...)
	 * resoruce 값 받기 ( layout )
	 */
	public static int getResourceIdToLayout(String pName, int csCenterDisplayBitValue) {
		// Tries up to three layout names. Example with theme 3, display value 4 and
		// "pgmpsdk_login": first "pgmpsdk3_login4", then "pgmpsdk3_login", then "pgmpsdk_login".
		try {
			if(getCurCtx() != null && Pgmp2Sdk.getInstance().getAppInfoVO() != null) {
				//pName         - LayoutName
				//layoutName(s) - 테마적용 LayoutName
				int theme = 0;
				String layoutName = pName;
				boolean isUseTheme = false;

				InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
				if(initGameVO != null && initGameVO.getGameOptionMap() != null) {
					theme = initGameVO.getGameOptionMap().getInt("android_theme");
				}

				if(theme > 0 && pName.startsWith("pgmpsdk_")) {
					layoutName = pName.replace("pgmpsdk_", "pgmpsdk" + theme + "_");
					isUseTheme = true;
				}

				// The display value is appended as decimal digits. Zero or a negative value adds
				// no suffix.
				if(csCenterDisplayBitValue > 0) {
					layoutName += csCenterDisplayBitValue;
				}

				int resId = AppUtils.getResIdToLayout(layoutName, getCurCtx(), Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName());

				if(resId == 0) {
					if(isUseTheme) {
						layoutName = pName.replace("pgmpsdk_", "pgmpsdk" + theme + "_");
					} else {
						layoutName = pName;
					}

					resId = AppUtils.getResIdToLayout(layoutName, getCurCtx(), Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName());
				}

				if(resId == 0) {
					//Layout 테마적용이 안된경우
					resId = AppUtils.getResIdToLayout(pName, getCurCtx(), Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName());
				}

				// When the first lookup fails, layoutName holds the second-attempt name, even if
				// the third lookup then found pName.
				if(Pgmp2Sdk.getInstance().isDebug())
					Log.d(PGMP2_SDK, "PGMP2SDK, name("+pName+"), layout("+layoutName+"). resid("+resId+"), theme("+theme+"), csCenterDisplayBitValue("+csCenterDisplayBitValue+")");

				return resId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * use getResourceIdToLayout(...)
	 * resource 값 받기 ( layout )
	 */
	public static int getResourceIdToLayout(String pName) {
		// Lookup with no display-value suffix.
		return getResourceIdToLayout(pName, 0);
	}

	/**
	 * resource 값 받기 ( string )
	 */
	public static String getResourceString(String pName) {
		// Returns an empty string, not null, before start-up.
		if(getCurCtx() != null && Pgmp2Sdk.getInstance().getAppInfoVO() != null) {
			return AppUtils.getResNameToString(pName, getCurCtx(), Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName());
		} else {
			return "";
		}
	}

	/**
	 * resoruce 값 받기 ( color )
	 */
	public static int getResourceIdToColor(String pName) {
		// Returns 0 before start-up has set a context and app info.
		if(getCurCtx() != null && Pgmp2Sdk.getInstance().getAppInfoVO() != null) {
			return AppUtils.getResIdToColor(pName, getCurCtx(), Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName());
		} else {
			return 0;
		}
	}


	/**
	 * Float 위젯 그리기
	 */
	public static void showWidget() {
		try {
			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
			// If init game data or its option map is null, the exception is caught and the widget
			// is not shown. An option value of 1 turns the widget on.
			boolean isUseWidget = (initGameVO.getGameOptionMap().getInt("android_use_quickmenu") == 1 ? true : false);
			int iQuickMenuShowPos = initGameVO.getGameOptionMap().getInt("android_quickmenu_show_pos");
			WidgetMenu.getInstance().show(isUseWidget, iQuickMenuShowPos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Float 위젯 삭제
	 */
	public static void hideWidget() {
		WidgetMenu.getInstance().hide();
	}

	public static CallBackListener getCallBackListener() {
		return callBackListener;
	}

	/**
	 * SDK에서의 Pgmp2Sdk Callback 함수 설정
	 */
	public static void setCallBackListener(CallBackListener mCallBackListener) {
		// The first listener wins. Later calls, including calls with null, are ignored, and this
		// class has no way to replace or clear the listener.
		if(callBackListener == null) {
			callBackListener = mCallBackListener;
			if(Pgmp2Sdk.getInstance().isDebug()) 
				Log.d(PGMP2_SDK, "PGMP2SDK, PgpLInk > CallBackListener("+callBackListener+")");
		}
	}

}
