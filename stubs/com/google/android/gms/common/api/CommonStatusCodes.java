/* Stand-in for Google Play services' common status codes (only the one the app checks). */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
	public static final int SIGN_IN_REQUIRED = 4;
}
