/* Stand-in for Google Sign-In's options: which account data (scopes) the app asks for. */
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;

public class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().requestProfile().build();
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new Builder().addScope("https://www.googleapis.com/auth/games_lite").build();

	private final ArrayList<String> scopes;

	private GoogleSignInOptions(ArrayList<String> scopes) {
		this.scopes = scopes;
	}

	/** The scopes asked for, e.g. "openid", "profile", "email". */
	ArrayList<String> getScopes() {
		return new ArrayList<String>(scopes);
	}

	public static final class Builder {

		private final ArrayList<String> scopes = new ArrayList<String>();

		private Builder() {}

		public Builder(GoogleSignInOptions options) {
			scopes.addAll(options.scopes);
		}

		private Builder addScope(String scope) {
			if (!scopes.contains(scope)) scopes.add(scope);
			return this;
		}

		public Builder requestId() { return addScope("openid"); }

		public Builder requestProfile() { return addScope("profile"); }

		public Builder requestEmail() { return addScope("email"); }

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(new ArrayList<String>(scopes));
		}
	}
}
