/* Stand-in for the Google Mobile Ads ad request (no targeting options are used). */
package com.google.android.gms.ads;

public class AdRequest {

	/** Load failure: the request was invalid (e.g. no ad unit id). */
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdRequest() {}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
