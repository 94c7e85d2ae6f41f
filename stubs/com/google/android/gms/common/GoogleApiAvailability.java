/* Stand-in for Google Play services' availability check. The stand-in services are always there
   (SUCCESS); the error dialog is a plain alert with the error's name. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GoogleApiAvailability {

	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		// Fixed SUCCESS; Google's checks the device's Play services install.
		return ConnectionResult.SUCCESS;
	}

	public String getErrorString(int errorCode) {
		switch (errorCode) {
			case 0: return "SUCCESS";
			case 1: return "SERVICE_MISSING";
			case 2: return "SERVICE_VERSION_UPDATE_REQUIRED";
			case 3: return "SERVICE_DISABLED";
			default: return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
		}
	}

	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage(getErrorString(errorCode))
				.create();
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
