/* Stand-in for Google Play services' API failure, carrying a status code (see CommonStatusCodes). */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

	private final int statusCode;

	public ApiException(int statusCode) {
		super(statusCode + ": ");
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
