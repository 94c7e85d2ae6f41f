/*
 * Passes a fixed list of nine permissions, together with this activity, to KRSdk.Inst().InitKRSDK
 * when the activity is created. It then shows an empty horizontal LinearLayout as its content, so
 * the screen has a view while the SDK works from this activity.
 */
package com.kr.ztjy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.LinearLayout;

import com.kr.ztjy.facebook.KRSdk;

public class PermissionRequireActivity extends Activity
		implements ActivityCompat.OnRequestPermissionsResultCallback
{
	/**
	 * The SDK receives this array exactly as listed, in this order.
	 */
	private final String[] manifestPermissions = {
		android.Manifest.permission.RECORD_AUDIO,
		android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
		android.Manifest.permission.ACCESS_NETWORK_STATE,
		android.Manifest.permission.READ_EXTERNAL_STORAGE,
		android.Manifest.permission.INTERNET,
		android.Manifest.permission.ACCESS_WIFI_STATE,
		android.Manifest.permission.CAMERA,
		android.Manifest.permission.VIBRATE,
		android.Manifest.permission.MODIFY_AUDIO_SETTINGS
	};
			
	private LinearLayout layout;
	
	private boolean mainActivityHasStarted = false;
			
	private static final int REQUEST_PERMISSION_CODE = 255;

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		KRSdk.Inst().InitKRSDK(this, manifestPermissions);
		
		// The layout is built on first creation and set as the content after the SDK call.
		if (layout == null)
		{
			layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
		}

		setContentView(layout);
	}
	
}
