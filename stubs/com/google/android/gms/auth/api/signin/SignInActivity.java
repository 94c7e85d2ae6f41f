/* Stand-in for Google's account chooser screen. The run hands the chosen account back as this
   screen's result (accountResult(...) with RESULT_OK); Back finishes it with RESULT_CANCELED and
   no data. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike Google's chooser, this lists no accounts and never sets a result itself.
 */
public class SignInActivity extends Activity {

	public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.EXTRA_ID";
	public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_EMAIL";
	public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_DISPLAY_NAME";
	public static final String EXTRA_GIVEN_NAME = "com.google.android.gms.auth.api.signin.EXTRA_GIVEN_NAME";
	public static final String EXTRA_FAMILY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_FAMILY_NAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(48, 48, 48, 48);

		TextView title = new TextView(this);
		title.setText("Choose an account");
		title.setTextSize(20);
		layout.addView(title);

		TextView subtitle = new TextView(this);
		subtitle.setText("to continue to " + getApplicationInfo().loadLabel(getPackageManager()));
		layout.addView(subtitle);

		// The account list: empty, no accounts on this device.
		layout.addView(new LinearLayout(this));

		setContentView(layout);
	}

	/** The result data for an account, as this screen returns it. */
	public static Intent accountResult(String id, String email, String displayName, String givenName, String familyName) {
		Intent data = new Intent();
		data.putExtra(EXTRA_ID, id);
		data.putExtra(EXTRA_EMAIL, email);
		data.putExtra(EXTRA_DISPLAY_NAME, displayName);
		data.putExtra(EXTRA_GIVEN_NAME, givenName);
		data.putExtra(EXTRA_FAMILY_NAME, familyName);
		return data;
	}
}
