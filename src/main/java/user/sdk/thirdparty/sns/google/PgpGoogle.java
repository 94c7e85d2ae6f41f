package user.sdk.thirdparty.sns.google;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fororojar.util.DataMap;

import java.util.ArrayList;

import org.json.simple.JSONObject;

import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.AppDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.NetDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.PgmpApiResultVO;
import sdk.panggame.ui.android.pgmp2sdk.model.AppInfoVO;
import sdk.panggame.ui.android.pgmp2sdk.model.InitGameVO;
import sdk.panggame.ui.android.pgmp2sdk.model.LoginVO;

public class PgpGoogle {
	protected static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * playGamesType values are passed to GooglePlusActionActivity in the "playGamesType" extra.
	 * The no-argument entry points all pass GOOGLE_PLUS_SIGN_IN.
	 */
	public static final int GOOGLE_PLUS_SIGN_IN = 38001;
	public static final int GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK = 38051;	// 업적 달성
	public static final int GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW = 38059;		// 업적 조회

	// 업적 달성 메서드명
	public static final String GOOGLE_PLAY_GAMES_ACHIEVEMENTS_METHOD_UNLOCK = "unlock";

	// START 구글 클라이언트
	protected GoogleSignInClient mGoogleSignInClient = null;
	protected GoogleSignInOptions gso = null;
	// END 구글 클라이언트

	// START 지역 변수
	protected GoogleSignInAccount account = null;
	// END 지역 변수

	private PgpGoogle() {

	}

	/**
	 * The nested holder class is loaded only on the first getInstance() call, so the instance is
	 * created lazily, and class initialization makes that creation happen exactly once.
	 */
	private static class Singleton {
		private static final PgpGoogle instance = new PgpGoogle();
	}

	public static PgpGoogle getInstance() {
		return Singleton.instance;
	}

	/**
	 * 구글 로그인 사용 여부를 알려준다.
	 * init_game API의 응답변수(google_api)의 use_app_login이 1이면 구글 로그인을 사용한다.
	 * @return true = 사용, false = 미사용
	 */
	public boolean isUseAppLogin() {
		// Any exception, such as a missing key, yields false.
		boolean rtnBool = false;

		try {
			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();

			// All three conditions are checked left to right, so a missing init response or
			// google_api map means Google login is off. A missing "use_app_login" key that makes
			// getInt throw also leads to false, through the catch.
			if(initGameVO != null && initGameVO.getGoogleApiMap() != null && initGameVO.getGoogleApiMap().getInt("use_app_login") == 1) {
				rtnBool = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return rtnBool;
	}

	/**
	 * 구글 게임플레이 사용 여부를 알려준다.
	 * init_game API의 응답변수(google_api)의 use_play_games가 1이고, 구글 게임 앱 ID 메타데이터가 있을 때 사용한다.
	 * @return true:사용, false:미사용
	 */
	public boolean isUsePlayGames() {
		boolean rtnBool = false;

		try {
			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();

			// Play Games also needs a non-empty games app ID from metadata. Server enablement
			// alone is not enough.
			if(initGameVO != null && initGameVO.getGoogleApiMap() != null && initGameVO.getGoogleApiMap().getInt("use_play_games") == 1 && Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id() != null && !Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id().isEmpty()) {
				rtnBool = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return rtnBool;
	}

	/**
	 * 수동적인 구글 플러스(로그인) API 오픈 시, 사용한다.
	 */
	public void openGooglePlusSignInActivity(int playGamesType, ArrayList<String> achievementsIDArr, String leaderBoardsID, long leaderBoardsScore, ArrayList<String> achievementsNumStepsArr) {

		try {

			// Nothing opens unless client API execution is allowed and the server enabled app
			// login. Otherwise the call returns silently.
			if(Pgmp2Sdk.getInstance().isClientApiExecute()) {
		
				InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
		
				if(initGameVO != null && initGameVO.getGoogleApiMap() != null && initGameVO.getGoogleApiMap().getInt("use_app_login") == 1) {
					Intent i = new Intent(PgpLink.getCurCtx(), GooglePlusActionActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an existing GooglePlusActionActivity
					// instead of stacking another one. Its result comes back with request code
					// 501.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
					i.putExtra("playGamesType", playGamesType);				// [1], 업적 해금하고, 게임을 여는 판단한다.
					i.putExtra("apiName", "google_login.jsp");
					i.putStringArrayListExtra("achievementsIDArr",achievementsIDArr);
					i.putExtra("leaderBoardsID", leaderBoardsID);
					i.putExtra("leaderBoardsScore", leaderBoardsScore);
					i.putStringArrayListExtra("achievementsNumStepsArr",achievementsNumStepsArr);
		
					PgpLink.getCurAct().startActivityForResult(i, 501);
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 수동적인 구글 플러스(로그인) API 오픈 시, 사용한다.
	 */
	public void openGooglePlusSignInActivity() {
		openGooglePlusSignInActivity(GOOGLE_PLUS_SIGN_IN, null, null, 0, null);
	}

	/**
	 * 로그인된 게스트 회원을 구글 회원으로 전환하기 위한 구글 로그인 화면을 연다.
	 */
	public void openUpgradeGuestToGooglePlusSignInActivity() {
		try {
			// An upgrade requires a logged-in (guest) session. Without one, nothing is opened.
			if(Pgmp2Sdk.getInstance().isClientApiExecute() && Pgmp2Sdk.getInstance().isLogined()) {
				InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
		
				if(initGameVO != null && initGameVO.getGoogleApiMap() != null && initGameVO.getGoogleApiMap().getInt("use_app_login") == 1) {
					Intent i = new Intent(PgpLink.getCurCtx(), GooglePlusActionActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("playGamesType", GOOGLE_PLUS_SIGN_IN);				// [1], 업적 해금하고, 게임을 여는 판단한다.
					i.putExtra("apiName", "upgrade_guest_to_google.jsp");

					PgpLink.getCurAct().startActivityForResult(i, 501);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 구글 로그아웃
	 */
	public void logout() {

		// Logout skips the client-execution and use_app_login checks that sign-in applies. It
		// always launches the activity with "logout.jsp".
		try {
			Intent i = new Intent(PgpLink.getCurCtx(), GooglePlusActionActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("playGamesType", GOOGLE_PLUS_SIGN_IN);				// [1], 업적 해금하고, 게임을 여는 판단한다.
			i.putExtra("apiName", "logout.jsp");

			PgpLink.getCurAct().startActivityForResult(i, 501);
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 구글 로그인 API를 호출한다.
	 * @param data_json 서버에 전달할 로그인 데이터
	 * @param google_email 구글간편로그인 사용자 이메일 주소
	 * @return [SUCC] 응답 받은 데이터 리턴, [FAIL] 에러결과 리턴
	 */
	public PgmpApiResultVO googleLogin(JSONObject data_json, String google_email) {
		PgmpApiResultVO rtnVO = new PgmpApiResultVO();

		try {
			// Login is attempted only before the user is logged in. In every other case, including
			// an empty data_json, an empty PgmpApiResultVO is returned rather than null.
			if(Pgmp2Sdk.getInstance().isClientApiExecute() && !Pgmp2Sdk.getInstance().isLogined()) {
				if(data_json != null && data_json.size() > 0) {
					AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
					InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
			
					JSONObject reqMapHead = new JSONObject();
					reqMapHead.put("appno", appInfoVO.getAppno());
					reqMapHead.put("appkey", appInfoVO.getAppkey());
					reqMapHead.put("netkey", initGameVO.getNetkey());
			
					JSONObject reqMapBody = new JSONObject();
					reqMapBody.put("data_json", data_json);
					reqMapBody.put("google_email", google_email);
					reqMapBody.put("android_id", appInfoVO.getAndroid_id());
					reqMapBody.put("config_notify", appInfoVO.getConfig_notify());
					reqMapBody.put("pushid", appInfoVO.getPushid());
					reqMapBody.put("market_type", appInfoVO.getMarket_type());
					reqMapBody.put("game_ver", appInfoVO.getGame_ver());
					reqMapBody.put("device_model", appInfoVO.getDevice_model());
			
					// The head and body are encrypted separately. The body uses the netkey from
					// init_game, so init_game must have completed before this call.
					String queryStringHead  = AppDataUtils.encrypt(reqMapHead);
					String queryStringBody = NetDataUtils.encryptJson(initGameVO.getNetkey(),reqMapBody);

					
					String recv = Pgmp2Sdk.getInstance().getResponseData(Pgmp2Sdk.getInstance().getPGPSeverURL(Pgmp2Sdk.getInstance().getPGPApiConnectTimeout()), "pgmp/api/client/google_login.jsp", Pgmp2Sdk.getInstance().getPGPApiConnectTimeout(), queryStringHead, queryStringBody);
					rtnVO = Pgmp2Sdk.getInstance().apiResponseToJSONObject(recv);
		
					// A response without a response map is returned as it is, with no login state
					// change and no error handling.
					if(rtnVO != null && rtnVO.getResponseMap() != null) { 
						// Code 1 stores the login. Any other code first clears a stored login and
						// then reports the error, so a failed attempt never leaves stale login
						// data behind.
						if(rtnVO.getCode() == 1) {
							rtnVO = Pgmp2Sdk.getInstance().setLoginCompleteVO(rtnVO);
						} else {
							Pgmp2Sdk.getInstance().deleteLoginVO();
		
							Pgmp2Sdk.getInstance().apiErrorResult(rtnVO);
						}
					}
		
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		return rtnVO;
	}

	/**
	 * 구글 로그인 API를 호출한다.
	 * @param id 구글 간편로그인 사용자 ID 토큰
	 * @param displayName 구글 간편로그인 사용자 이름
	 * @param google_email 구글간편로그인 사용자 이메일 주소
	 * @return	API 결과코드 (예외 발생 시 0)
	 */
	public int googleLoginApi(String id, String displayName, String google_email){
		int rtnInt = 0;

		try {
			JSONObject dataJson = new JSONObject();
			// Empty id or displayName values are left out of the payload. If both are empty,
			// dataJson stays empty and googleLogin skips the server call.
			if(id != null && !id.isEmpty()) {
				dataJson.put("id", id);
			}
	
			if(displayName != null && !displayName.isEmpty()) {
				dataJson.put("displayName", displayName);
			}
	
			PgmpApiResultVO resultVO = googleLogin(dataJson, google_email);

			if(resultVO != null) {
				// If googleLogin was skipped, this is the code of an empty result object.
				rtnInt = resultVO.getCode();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}


		return rtnInt;
	}

	/**
	 * 게스트 회원을 구글 정회원 업그레이드 회원으로 전환 요청
	 * @param upgrade_data_json 게스트 회원을 구글 정회원 업그레이드 회원으로 전환 후에 입력할 게임데이터
	 * @param google_email 구글간편로그인 사용자 이메일 주소
	 * @return [SUCC] 응답 받은 데이터 리턴, [FAIL] 에러결과 리턴
	 */
	public PgmpApiResultVO upgradeGuestToGoogle(JSONObject upgrade_data_json, String google_email) {
		PgmpApiResultVO rtnVO = new PgmpApiResultVO();

		try {
			// This is the reverse of googleLogin: an upgrade needs an existing login, because guid
			// and loginkey come from the current LoginVO.
			if(Pgmp2Sdk.getInstance().isClientApiExecute() && Pgmp2Sdk.getInstance().isLogined()) {
				if(upgrade_data_json != null && upgrade_data_json.size() > 0) {
					AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
					InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
					LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();
			
					JSONObject reqMapHead = new JSONObject();
					reqMapHead.put("appno", appInfoVO.getAppno());
					reqMapHead.put("appkey", appInfoVO.getAppkey());
					reqMapHead.put("netkey", initGameVO.getNetkey());
			
					JSONObject reqMapBody = new JSONObject();
					reqMapBody.put("guid", loginVO.getGuid());
					reqMapBody.put("loginkey", loginVO.getLoginkey());
					reqMapBody.put("android_id", appInfoVO.getAndroid_id());
					reqMapBody.put("market_type", appInfoVO.getMarket_type());
					reqMapBody.put("game_ver", appInfoVO.getGame_ver());
					reqMapBody.put("device_model", appInfoVO.getDevice_model());
					reqMapBody.put("upgrade_data_json", upgrade_data_json);
					reqMapBody.put("google_email", google_email);

					String queryStringHead  = AppDataUtils.encryptJson(reqMapHead);
					String queryStringBody = NetDataUtils.encryptJson(initGameVO.getNetkey(), reqMapBody);
		
					String recv = Pgmp2Sdk.getInstance().getResponseData(Pgmp2Sdk.getInstance().getPGPSeverURL(Pgmp2Sdk.getInstance().getPGPApiConnectTimeout()), "pgmp/api/client/upgrade_guest_to_google.jsp", Pgmp2Sdk.getInstance().getPGPApiConnectTimeout(), queryStringHead, queryStringBody);
					rtnVO = Pgmp2Sdk.getInstance().apiResponseToJSONObject(recv);
		
					// On success the result is only returned. Unlike googleLogin, no login state
					// is stored here.
					if(rtnVO != null && rtnVO.getResponseMap() != null) {
						if(rtnVO.getCode() != 1) {
							Pgmp2Sdk.getInstance().apiErrorResult(rtnVO);
						}
					}
		
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		return rtnVO;
	}

	/**
	 * 구글 API 결과코드(100, 200, 300, 901, 999)를 체크하여서, 해당 코드면 메세지를 나타내고 false를 리턴한다.
	 * @return true: 그 외의 코드, false: 체크 대상 코드 또는 예외 발생
	 */
	protected boolean checkGoogleApiClientObject(Activity activity, int playGamesType) {
		boolean rtnBool = false;

		try {
			// The codes 100, 200, 300 and 999 show a toast only when Play Games is enabled, and
			// log only in debug mode. All of them return false, as does 901. Any other code
			// returns true.
			switch (playGamesType) {
			case 100:
				if(isUsePlayGames()) {
					Toast.makeText(activity, PgpLink.getLanguageString().getGoogle_invalid_appid_message(), Toast.LENGTH_SHORT).show();
				}

				if(Pgmp2Sdk.getInstance().isDebug()) {
					Log.d("PGMP2SDK", "GooglePlusActionActivity. Google Play Games APP_ID 값이 다릅니다.");
				}
				break;
			case 200:
				if(isUsePlayGames()) {
					Toast.makeText(activity, PgpLink.getLanguageString().getGoogle_nouse_unlock_message(), Toast.LENGTH_SHORT).show();
				}

				if(Pgmp2Sdk.getInstance().isDebug()) {
					Log.d("PGMP2SDK", PgpLink.getLanguageString().getGoogle_nouse_unlock_message());
				}
				break;
			case 300:
				if(isUsePlayGames()) {
					Toast.makeText(activity, PgpLink.getLanguageString().getGoogle_nouse_leaderboards_message(), Toast.LENGTH_SHORT).show();
				}

				if(Pgmp2Sdk.getInstance().isDebug()) {
					Log.d("PGMP2SDK", PgpLink.getLanguageString().getGoogle_nouse_leaderboards_message());
				}

				break;
			case 901:
				// 구글 플러스 종료
				rtnBool = false;
				break;
			case 999:
				if(isUsePlayGames()) {
					Toast.makeText(activity, PgpLink.getLanguageString().getGoogle_noregister_leaderboards_message(), Toast.LENGTH_SHORT).show();
				}

				if(Pgmp2Sdk.getInstance().isDebug()) {
					Log.d("PGMP2SDK", PgpLink.getLanguageString().getGoogle_noregister_leaderboards_message());
				}
				break;
			default:
				rtnBool = true;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		return rtnBool;
	}

	/**
	 * 구글 로그인만 사용할지 여부를 알려준다.
	 * init_game API의 응답변수(google_api)가 있고, 로그인 회원의 idsort 값이 8이면 구글 로그인만 사용하지 않는다.
	 * @return true: 구글로그인만 사용함, false: 아이디 로그인 사용
	 */
	public boolean isUseOnlyGoogleSignIn() {
		// The default is true, so a missing init data object or any exception makes the SDK treat
		// the app as Google-sign-in only.
		boolean rtnBool = true;

		try {
			InitGameVO tmpInitGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
			// A null InitGameVO throws here. The catch then returns the default true rather than
			// false.
			DataMap tmpDataMap = tmpInitGameVO.getGoogleApiMap();

			if(tmpDataMap != null && tmpDataMap.size() > 0) {
				LoginVO tmpLoginVO = Pgmp2Sdk.getInstance().getLoginVO();

				// Only idsort 8 switches to ID login. A null login VO or any other idsort keeps
				// Google-only sign-in.
				if(tmpLoginVO != null && tmpLoginVO.getIdsort() == 8) {
					rtnBool = false;	// 아이디 로그인을 사용함
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return rtnBool;
	}

	/**
	 * 구글 로그인 계정이 없을 때, 구글 플레이 로그인 화면을 연다.
	 */
	protected void onlyGoogleSignIn(int playGamesType, ArrayList<String> achievementsIDArr) {

		try {
			// Sign-in opens only when there is no cached account. Once account is set, repeated
			// calls do nothing.
			if(isUseOnlyGoogleSignIn()) {
				if(account == null) {
					Intent i = new Intent(PgpLink.getCurCtx(), GooglePlusActionActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

					i.putExtra("playGamesType",playGamesType);				// [1], 업적 해금하고, 게임을 여는 판단한다.

					// The achievements extra is left out when the list is null or empty, so the
					// activity sees no key rather than an empty list.
					if(achievementsIDArr != null && achievementsIDArr.size() > 0) {
						i.putExtra("achievementsIDArr",achievementsIDArr);
					}

					PgpLink.getCurAct().startActivityForResult(i,501);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	public void onlyGoogleSignIn() {
		onlyGoogleSignIn(GOOGLE_PLUS_SIGN_IN, null);
	}

	/**
	 * 구글 플레이 서비스 사용 가능 여부를 알려준다.
	 * @param context 액티비티 객체
	 * @return GoogleApiAvailability.isGooglePlayServicesAvailable() 결과코드 (0: 정상 사용 가능), 예외 발생 시 0
	 */
	public int checkGooglePlayService(Context context) {
		int resultCode = 0;
		try {
			// Exceptions leave resultCode at 0, the value of ConnectionResult.SUCCESS. A failed
			// check therefore reads as "available" in isGooglePlayService.
			resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		} catch (Exception e) {
			if(Pgmp2Sdk.getInstance().isDebug()) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	/**
	 * Google Play Service 마켓 이동으로하여서 업데이트하는 함수이다. (https://play.google.com/store/apps/details?id=com.google.android.gms )
	 * @param activity 함수 호출하는 activity 객체
	 */
	protected void updateGooglePlayService(Activity activity) {
		String marketURL = null;

		try {
			marketURL = "https://play.google.com/store/apps/details?id=com.google.android.gms";
			// The Play Store app is tried with the https link first, then with the market: scheme.
			// As a last step the link goes to any handler with no package set, for when the store
			// app is missing.
			try {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				marketIntent.setPackage("com.android.vending");
				activity.startActivity(marketIntent);
			} catch(android.content.ActivityNotFoundException e) {
				marketURL = "market://details?id=com.google.android.gms";

				try {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
					marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					marketIntent.setPackage("com.android.vending");
					activity.startActivity(marketIntent);
				} catch(ActivityNotFoundException e2) {
					// 플레이 스토어 앱이 없으면 웹 브라우저로 연다.
					marketURL = "https://play.google.com/store/apps/details?id=com.google.android.gms";
					Intent marketWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
					marketWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					// An ActivityNotFoundException thrown here is not caught and reaches the
					// caller. The finally block still logs the last URL tried.
					activity.startActivity(marketWebIntent);
				}

			}
		} finally {
			if(Pgmp2Sdk.getInstance().isDebug()) {
				Log.d("PGMP2SDK", "PgpGoogle > updateGooglePlayService(). marketURL(" + marketURL + ")");
			}
		}
	}

	/**
	 * checkGooglePlayService를 참고하자.
	 * @param resultCode checkGooglePlayService 결과코드
	 * @return true - ConnectionResult.SUCCESS 면 true 이다.
	 */
	public boolean isGooglePlayService(int resultCode) {
		return resultCode == ConnectionResult.SUCCESS;
	}
}
