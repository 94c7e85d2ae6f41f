// Stand-in for the Naver Login SDK (classic API): com.nhn.android.naverlogin.OAuthLoginHandler
// (the real SDK cannot be had in this build; only the members the SDK uses are here).
package com.nhn.android.naverlogin;

import android.os.Handler;

/**
 * Told the outcome of OAuthLogin.startOauthLoginActivity.
 */
public abstract class OAuthLoginHandler extends Handler {
	/**
	 * @param success	true: logged in, the tokens are in OAuthLogin; false: cancelled or refused
	 *					(OAuthLogin.getLastErrorDesc says why)
	 */
	public abstract void run(boolean success);
}
