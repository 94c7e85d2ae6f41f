/* Stand-in for Google Sign-In's client: the sign-in screen's intent, sign-out and revoke. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

	private final Activity activity;

	GoogleSignInClient(Activity activity) {
		this.activity = activity;
	}

	/** Opens the stand-in account chooser (SignInActivity); start it for a result. */
	public Intent getSignInIntent() {
		return new Intent(activity, SignInActivity.class);
	}

	/** Forgets the last signed-in account. */
	public Task<Void> signOut() {
		GoogleSignIn.clearLastSignedInAccount();
		return Tasks.forResult(null);
	}

	/** Takes back the app's access: signs out as well. */
	public Task<Void> revokeAccess() {
		// Clears locally only; Google's also revokes granted access.
		GoogleSignIn.clearLastSignedInAccount();
		return Tasks.forResult(null);
	}
}
