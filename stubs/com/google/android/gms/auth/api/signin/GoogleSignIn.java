/* Stand-in for Google Sign-In's entry points. The account comes from the stand-in sign-in screen
   (SignInActivity) as extras of its result; the last signed-in account is kept in memory. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

	private static GoogleSignInAccount lastSignedInAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		// Memory only, so null after a process restart; the real library remembers the sign-in
		// across restarts.
		return lastSignedInAccount;
	}

	/**
	 * Reads the sign-in screen's result. With an account in data the task succeeds and the account
	 * becomes the last signed-in one; without one the task fails with SIGN_IN_REQUIRED.
	 */
	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || data.getStringExtra(SignInActivity.EXTRA_ID) == null) {
			return Tasks.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
		}
		GoogleSignInAccount account = new GoogleSignInAccount(
				data.getStringExtra(SignInActivity.EXTRA_ID),
				data.getStringExtra(SignInActivity.EXTRA_EMAIL),
				data.getStringExtra(SignInActivity.EXTRA_DISPLAY_NAME),
				data.getStringExtra(SignInActivity.EXTRA_GIVEN_NAME),
				data.getStringExtra(SignInActivity.EXTRA_FAMILY_NAME));
		lastSignedInAccount = account;
		return Tasks.forResult(account);
	}

	static void clearLastSignedInAccount() {
		lastSignedInAccount = null;
	}
}
