// Stand-in for the Naver Login SDK (classic API): its login screen,
// com.nhn.android.naverlogin.ui.OAuthLoginActivity (the real SDK cannot be had in this build).
// A plain screen built in code: an id field, "로그인" (result RESULT_OK with EXTRA_USER_ID) and
// "취소" (RESULT_CANCELED). Back also cancels.
package com.nhn.android.naverlogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OAuthLoginActivity extends Activity {
	/** Result extra: the Naver account (user id) that logged in. */
	public static final String EXTRA_USER_ID = "com.nhn.android.naverlogin.extra.USER_ID";
	/** Start extra: the app name shown on the screen. */
	public static final String EXTRA_CLIENT_NAME = "com.nhn.android.naverlogin.extra.CLIENT_NAME";

	private EditText idEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String clientName = getIntent().getStringExtra(EXTRA_CLIENT_NAME);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(48, 48, 48, 48);
		layout.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(this);
		title.setText("NAVER 아이디로 로그인" + (clientName != null && !clientName.isEmpty() ? " - " + clientName : ""));
		title.setTextColor(Color.rgb(3, 199, 90));
		title.setTextSize(20);
		layout.addView(title);

		idEdit = new EditText(this);
		idEdit.setHint("아이디");
		idEdit.setSingleLine(true);
		layout.addView(idEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button loginButton = new Button(this);
		loginButton.setText("로그인");
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = idEdit.getText().toString().trim();
				if(userId.isEmpty()) {
					idEdit.setError("아이디를 입력해 주세요.");
					return;
				}
				Intent result = new Intent();
				result.putExtra(EXTRA_USER_ID, userId);
				setResult(RESULT_OK, result);
				finish();
			}
		});
		layout.addView(loginButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button cancelButton = new Button(this);
		cancelButton.setText("취소");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		layout.addView(cancelButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		setResult(RESULT_CANCELED);
	}
}
