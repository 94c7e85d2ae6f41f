/* Stand-in for a signed-in Google account: the data the sign-in screen handed back. */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

import java.util.Collections;
import java.util.Set;

public class GoogleSignInAccount {

	private final String id;
	private final String email;
	private final String displayName;
	private final String givenName;
	private final String familyName;

	GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName) {
		this.id = id;
		this.email = email;
		this.displayName = displayName;
		this.givenName = givenName;
		this.familyName = familyName;
	}

	public String getId() { return id; }

	public String getEmail() { return email; }

	public String getDisplayName() { return displayName; }

	public String getGivenName() { return givenName; }

	public String getFamilyName() { return familyName; }

	/** Null: the sign-in screen hands back no photo. */
	public Uri getPhotoUrl() { return null; }

	/** The device account for the email, null without an email. */
	public Account getAccount() {
		return email == null ? null : new Account(email, "com.google");
	}

	/** Null: the options never ask for an id token. */
	public String getIdToken() { return null; }

	/** Null: the options never ask for a server auth code. */
	public String getServerAuthCode() { return null; }

	/** Empty: the stand-in grants no scopes beyond the account itself. */
	public Set<String> getGrantedScopes() { return Collections.<String>emptySet(); }

	@Override
	public String toString() {
		return "GoogleSignInAccount{id=" + id + ", email=" + email + ", displayName=" + displayName + "}";
	}
}
