package user.sdk.thirdparty.sns.naver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import org.json.simple.JSONObject;

import sdk.AndroidConfig;
import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.PgmpApiResultVO;

/**
 * Transparent helper screen that runs one Naver login and then finishes. The "apiName" extra picks
 * the server call made with the Naver tokens: "naver_login.jsp" (login) or
 * "upgrade_guest_to_naver.jsp" (guest upgrade). The result goes back to the caller with the extras
 * "code" and "message" (RESULT_OK only when the server call succeeded).
 */
public class NaverLoginActivity extends Activity {
	/**
	 * Null until onCreate reads the "apiName" extra. Any value other than the two API names closes
	 * the screen.
	 */
	private String objApiName = null;

	/*-----------------------------------------------------------------------------------
	 * 프로그램 최초 실행시 생성
	-------------------------------------------------------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Bundle extras = getIntent().getExtras();
			if(extras != null && extras.containsKey("apiName")) {
				objApiName = extras.getString("apiName");
			}
			if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "NaverLoginActivity > objApiName("+objApiName+")");

			// A refused orientation is ignored so the login still starts.
			try {
				// Set to landscape or portrait
				setRequestedOrientation(Pgmp2Sdk.getInstance().getGameOrientationResId());
			} catch (IllegalStateException e) {

			}

			//maingamebackground
			LinearLayout mainLayout = new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setBackgroundColor(Color.rgb(0, 0, 0));
			mainLayout.setAlpha(0.5f); // 메인화면 반투명화
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Tapping the background lets the user leave without the no-login callback.
			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "NaverLoginActivity > mainLayout click");

					closeActivity(false, RESULT_CANCELED, 0, "");
				}
			});

			//Activity 화면에 생성
			setContentView(mainLayout);

			//*********************************************************************//
			//------------------------ 네이버 로그인 -------------------------------//
			//*********************************************************************//
			if(!"naver_login.jsp".equals(objApiName) && !"upgrade_guest_to_naver.jsp".equals(objApiName)) {
				// Unknown or missing apiName: cancel before OAuthLogin is touched, with code 0 and
				// no no-login callback.
				closeActivity(false, RESULT_CANCELED, 0, "");
				return;
			}

			// If the app label cannot be read, "" is passed as the client name.
			String clientName = "";
			try {
				clientName = getApplicationInfo().loadLabel(getPackageManager()).toString();
			} catch (Exception e) {}

			// init must run before startOauthLoginActivity. It uses PgpNaver's clientId and
			// clientSecret.
			OAuthLogin.getInstance().init(this, PgpNaver.getInstance().clientId, PgpNaver.getInstance().clientSecret, clientName);
			OAuthLogin.getInstance().startOauthLoginActivity(this, naverLoginHandler);
		}
		catch(Exception ex) {
			ex.printStackTrace();

			// Any failure while setting up closes as cancelled with code 0 and no no-login
			// callback.
			closeActivity(false, RESULT_CANCELED, 0, "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "NaverLoginActivity. onActivityResult(). requestCode("+requestCode+"), resultCode("+resultCode+") ");

		// 네이버 로그인 화면의 결과는 OAuthLogin 이 받아 naverLoginHandler 로 알린다.
		OAuthLogin.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 네이버 로그인 결과
	 */
	private final OAuthLoginHandler naverLoginHandler = new OAuthLoginHandler() {
		@Override
		public void run(boolean success) {
			if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "NaverLoginActivity > OAuthLoginHandler.run("+success+")");

			// On failure, Naver's last error description becomes the result message with code 0.
			// The no-login callback fires if the user is still not logged in.
			if(success) {
				executePGMP();
			}
			else {
				String errorDesc = OAuthLogin.getInstance().getLastErrorDesc(NaverLoginActivity.this);
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "NaverLoginActivity > Naver login fail. errorDesc("+errorDesc+")");

				closeActivity(true, RESULT_CANCELED, 0, errorDesc);
			}
		}
	};

	//***************************************************************************//
	//*** 네이버 토큰 정보를 가지고 서버에 로그인 / 게스트 전환  **************************//
	//***************************************************************************//
	private void executePGMP() {
		try {
			// Tokens are read from OAuthLogin only after it reported success. The debug log shows
			// token_type and expires_at, never the tokens.
			JSONObject dataJSON = makeDataJSON();
			if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "NaverLoginActivity > executePGMP. objApiName("+objApiName+"), token_type("+dataJSON.get("token_type")+"), expires_at("+dataJSON.get("expires_at")+")");

			if("upgrade_guest_to_naver.jsp".equals(objApiName)) {
				PgmpApiResultVO resultVO = PgpNaver.getInstance().upgradeGuestToNaver(dataJSON);

				// Only code 1 counts as success. Any other code cancels with the server's code and
				// message.
				if(resultVO.getCode() == 1) {
					// The result is set and finish() requested before the success screen opens, so
					// that screen starts while this one is finishing.
					closeActivity(true, RESULT_OK, resultVO.getCode(), resultVO.getMessage());
					Pgmp2Sdk.getInstance().openGuestUpgradeSuccessActivity(resultVO);
				}
				else {
					// 다음 시도에서 다른 계정을 고를 수 있게 네이버 로그인 정보 삭제
					OAuthLogin.getInstance().logout(this);
					closeActivity(true, RESULT_CANCELED, resultVO.getCode(), resultVO.getMessage());
				}
			}
			else {
				PgmpApiResultVO resultVO = PgpNaver.getInstance().naverLoginApi(dataJSON);

				if(resultVO.getCode() == 1) {
					// The result is returned first. Then at most one follow-up screen opens by
					// open type, and any other open type opens none.
					closeActivity(true, RESULT_OK, resultVO.getCode(), resultVO.getMessage());

					// 로그인 후 열 화면 종류에 따라 처리
					if(resultVO.getOpenType() == AndroidConfig.TYPE_PopupList) {
						Pgmp2Sdk.getInstance().openPopupListActivity();
					}
					else if(resultVO.getOpenType() == 4100) {
						Pgmp2Sdk.getInstance().openLoginAftrNotice();
					}
					else if(resultVO.getOpenType() == 460) {
						Pgmp2Sdk.getInstance().openDeleteMemberActivity();
					}
					else if(resultVO.getOpenType() == 420) {
						Pgmp2Sdk.getInstance().openBlockMemberActivity();
					}
				}
				else {
					// Same reason as in the guest upgrade branch: clear the Naver login so the
					// next try can pick another account.
					OAuthLogin.getInstance().logout(this);
					closeActivity(true, RESULT_CANCELED, resultVO.getCode(), resultVO.getMessage());
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();

			// Unlike a server failure, the Naver login is not logged out here, and no no-login
			// callback fires.
			closeActivity(false, RESULT_CANCELED, 0, "");
		}
	}

	//***************************************************************************//
	//**************** 액티비티 종료  및 콜백 처리(로그인때에만) ************************//
	//***************************************************************************//
	private void closeActivity(boolean checkType, int resultCode, int code, String message) {
		// checkType true means a login-related close. The no-login callback fires only when the user
		// is still not logged in and a listener is registered. finish() always runs.
		if(checkType) {
			if(!Pgmp2Sdk.getInstance().isLogined()) {
				if(PgpLink.getCallBackListener() != null) {
					PgpLink.getCallBackListener().OnNoLoginCloseListener();
					if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "PGMP2SDK, NaverLoginActivity. CallBack OnNoLoginCloseListener");
				}
			}
		}

		// "code" and "message" are always put, even on cancel. A null message becomes "".
		Intent result = new Intent();
		result.putExtra("code", code);
		result.putExtra("message", message != null ? message : "");
		setResult(resultCode, result);
		finish();
	}

	//***************************************************************************//
	//******************* 네이버 토큰 정보로 Json 데이터 만든다. (서버에서 사용)
	//access_token, refresh_token, token_type, expires_at
	//***************************************************************************//
	private JSONObject makeDataJSON() {
		// Both server calls receive exactly these four values from OAuthLogin.
		JSONObject dataJSON = new JSONObject();
		dataJSON.put("access_token", OAuthLogin.getInstance().getAccessToken(this));
		dataJSON.put("refresh_token", OAuthLogin.getInstance().getRefreshToken(this));
		dataJSON.put("token_type", OAuthLogin.getInstance().getTokenType(this));
		dataJSON.put("expires_at", OAuthLogin.getInstance().getExpiresAt(this));
		return dataJSON;
	}
}
