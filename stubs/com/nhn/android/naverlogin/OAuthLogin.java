// Stand-in for the Naver Login SDK (classic API): com.nhn.android.naverlogin.OAuthLogin
// (the real SDK cannot be had in this build; only the members the SDK uses are here).
//
// There is no Naver server behind it. startOauthLoginActivity starts the stand-in login screen
// (com.nhn.android.naverlogin.ui.OAuthLoginActivity) for a result; the screen's result carries the
// account (OAuthLoginActivity.EXTRA_USER_ID). The activity that started the login must hand its
// onActivityResult to OAuthLogin.onActivityResult (the real SDK gets the result on its own); then:
// an account -> tokens made and stored, handler.run(true); no account (cancelled) -> run(false).
// The access token names the account: "NAVERAT.<user id>.<32 hex chars>".
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nhn.android.naverlogin.ui.OAuthLoginActivity;

import java.security.SecureRandom;

public class OAuthLogin {
	private static final String TAG = "NaverOAuthLogin";

	/** Request code of the login screen started by startOauthLoginActivity. */
	private static final int REQUEST_CODE_LOGIN = 19091;

	private static OAuthLogin instance;

	private final SecureRandom random = new SecureRandom();

	private String clientId;
	private String clientSecret;
	private String clientName;

	/**
	 * Tokens live in this object only, so they are lost when the process ends; the real SDK keeps
	 * them in the app's preferences across restarts.
	 */
	private String accessToken;
	private String refreshToken;
	private String tokenType;
	private long expiresAt;
	private String lastErrorDesc = "";

	/** Handler of the login screen that is open, if any. */
	private OAuthLoginHandler loginHandler;

	private OAuthLogin() { }

	public static synchronized OAuthLogin getInstance() {
		if(instance == null) instance = new OAuthLogin();
		return instance;
	}

	public void init(Context context, String clientId, String clientSecret, String clientName) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.clientName = clientName;
	}

	/**
	 * Opens the login screen from activity. Refused (handler.run(false)) when init was not given a
	 * client id and secret.
	 */
	public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
		if(clientId == null || clientId.isEmpty() || clientSecret == null || clientSecret.isEmpty()) {
			lastErrorDesc = "client id or client secret is not set (call init first)";
			Log.d(TAG, "startOauthLoginActivity refused: " + lastErrorDesc);
			handler.run(false);
			return;
		}
		loginHandler = handler;
		Intent intent = new Intent(activity, OAuthLoginActivity.class);
		intent.putExtra(OAuthLoginActivity.EXTRA_CLIENT_NAME, clientName);
		activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

	/**
	 * Takes the login screen's result. Returns false (and does nothing) for other request codes.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode != REQUEST_CODE_LOGIN) return false;

		OAuthLoginHandler handler = loginHandler;
		loginHandler = null;

		String userId = (data != null) ? data.getStringExtra(OAuthLoginActivity.EXTRA_USER_ID) : null;
		boolean success = (resultCode == Activity.RESULT_OK && userId != null && !userId.isEmpty());
		if(success) {
			accessToken = "NAVERAT." + userId + "." + randomHex(16);
			refreshToken = randomHex(24);
			tokenType = "bearer";
			// This is a fixed hour from now; the real SDK takes the expiry from the token response
			// of Naver's server.
			expiresAt = System.currentTimeMillis() / 1000 + 3600;
			lastErrorDesc = "";
		}
		else {
			lastErrorDesc = "user_cancel";
		}
		Log.d(TAG, "login " + (success ? "succeeded, user(" + userId + ")" : "cancelled"));

		if(handler != null) handler.run(success);
		return true;
	}

	public String getAccessToken(Context context) {
		return accessToken;
	}

	public String getRefreshToken(Context context) {
		return refreshToken;
	}

	public String getTokenType(Context context) {
		return tokenType;
	}

	/** Expiry of the access token, in seconds since the epoch (0 when logged out). */
	public long getExpiresAt(Context context) {
		return expiresAt;
	}

	public String getLastErrorDesc(Context context) {
		return lastErrorDesc;
	}

	public void logout(Context context) {
		accessToken = null;
		refreshToken = null;
		tokenType = null;
		expiresAt = 0;
	}

	private String randomHex(int bytes) {
		byte[] buf = new byte[bytes];
		random.nextBytes(buf);
		StringBuilder sb = new StringBuilder();
		for(byte b : buf) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
