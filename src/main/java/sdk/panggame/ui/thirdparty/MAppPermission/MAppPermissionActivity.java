/*
 * Shows a permission consent screen and reports the outcome through the AppPermissionUtils and
 * PgpLink callbacks. onCreate reads the permissions and image name from the intent and keeps only
 * the permissions not yet granted. If none remain, it finishes without showing a layout. Agree
 * requests the remaining permissions; onRequestPermissionsResult then goes to allGrants when
 * everything is granted and to closeActivity otherwise. isCallBackSent lets at most one callback
 * path fire per instance, while finish still runs on every call.
 */
package sdk.panggame.ui.thirdparty.MAppPermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.language.LanguageStringVO;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;

/**
 * 런타임 권한 동의 화면. 안내 이미지/문구를 보여 주고, 동의하면 아직 허용되지 않은 권한만 요청한다.
 * Intent extras: "permissions" (String[], 게임이 넘긴 전체 목록), "imageName" (drawable 이름).
 */
public class MAppPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Tags the permission request so onRequestPermissionsResult handles only its own result and
	 * hands any other code to the superclass.
	 */
	private static final int REQUEST_CODE_MPERMISSION = 9100;

	private String[] permissions				= null;
	private String[] notGrantedPermissions		= null;
	private String imageName					= null;
	/**
	 * Set by whichever of allGrants or closeActivity runs first. After that, either method only
	 * finishes the activity and sends no callbacks.
	 */
	private boolean isCallBackSent				= false;

	private ImageView imgMPermission			= null;
	private TextView textMPermissionMessage		= null;
	private Button btnMPermissionAgree			= null;
	private ImageButton ibtnMPermissionClose	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both extras are optional. A missing key leaves its field null, so permissions can reach
		// getDoNotAllowPermissions as null.
		try {
			Bundle intentBundle = getIntent().getExtras();
			if(intentBundle != null) {
				if(intentBundle.containsKey("permissions"))
					this.permissions = intentBundle.getStringArray("permissions");
				if(intentBundle.containsKey("imageName"))
					this.imageName = intentBundle.getString("imageName");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		try {
			this.notGrantedPermissions = Pgmp2Sdk.getInstance().getDoNotAllowPermissions(this, this, this.permissions);

			if(Pgmp2Sdk.getInstance().isDebug())
				Log.d("PGMP2SDK", "PGMP2SDK, MAppPermissionActivity. imageName("+imageName+"), notGranted("+(notGrantedPermissions != null ? notGrantedPermissions.length : 0)+")");

			// 요청할 권한이 없으면 모두 허용된 것과 같이 처리한다.
			if(this.notGrantedPermissions == null || this.notGrantedPermissions.length == 0) {
				// Returns before setContentView, so the activity never shows its layout in this
				// case.
				allGrants();
				return;
			}

			// The layout and view ids are looked up by name through PgpLink. Each view is
			// null-checked below, so a layout that lacks one of them still works.
			setContentView(PgpLink.getResourceIdToLayout("pgmpsdk_activity_mpermission"));

			this.imgMPermission = (ImageView)findViewById(PgpLink.getResourceId("imgMPermission"));
			this.textMPermissionMessage = (TextView)findViewById(PgpLink.getResourceId("textMPermissionMessage"));
			this.btnMPermissionAgree = (Button)findViewById(PgpLink.getResourceId("btnMPermissionAgree"));
			this.ibtnMPermissionClose = (ImageButton)findViewById(PgpLink.getResourceId("ibtnMPermissionClose"));

			if(this.imgMPermission != null) {
				// If imageName is missing or empty, or resolves to a drawable id of 0, the image
				// view is hidden instead of showing nothing.
				int imageResId = 0;
				if(this.imageName != null && !this.imageName.isEmpty())
					imageResId = PgpLink.getResourceIdToDrawable(this.imageName);

				if(imageResId != 0)
					this.imgMPermission.setImageResource(imageResId);
				else
					this.imgMPermission.setVisibility(View.GONE);
			}

			LanguageStringVO languageStringVO = PgpLink.getLanguageString();
			if(languageStringVO != null) {
				// Localized text replaces the layout's own text only when it is non-empty; an
				// empty string keeps what the layout defines.
				if(this.textMPermissionMessage != null && !languageStringVO.getMpermission_message().isEmpty())
					this.textMPermissionMessage.setText(languageStringVO.getMpermission_message());
				if(this.btnMPermissionAgree != null && !languageStringVO.getMpermission_btn_agree().isEmpty())
					this.btnMPermissionAgree.setText(languageStringVO.getMpermission_btn_agree());
			}

			if(this.ibtnMPermissionClose != null)
				this.ibtnMPermissionClose.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_close"));

			if(this.btnMPermissionAgree != null)
				this.btnMPermissionAgree.setOnClickListener(setOnClick);
			if(this.ibtnMPermissionClose != null)
				this.ibtnMPermissionClose.setOnClickListener(setOnClick);
		} catch(Exception e) {
			// A failure while building the screen is printed only in debug mode. No callback is
			// sent, and the activity stays open.
			if(Pgmp2Sdk.getInstance().isDebug())
				e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode != REQUEST_CODE_MPERMISSION) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// 결과가 비어 있으면 요청이 중단된 것이므로 화면을 그대로 둔다.
		if(grantResults == null || grantResults.length == 0) {
			if(Pgmp2Sdk.getInstance().isDebug())
				Log.d("PGMP2SDK", "PGMP2SDK, MAppPermissionActivity. onRequestPermissionsResult() is empty.");
			return;
		}

		// A single non-granted entry makes the whole request count as denied. For example, results
		// {GRANTED, DENIED} log the second permission and lead to closeActivity.
		boolean isAllGrants = true;
		for(int i=0; i<grantResults.length; i++) {
			if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				isAllGrants = false;
				if(Pgmp2Sdk.getInstance().isDebug())
					Log.d("PGMP2SDK", "PGMP2SDK, MAppPermissionActivity. Denied("+(permissions != null && i < permissions.length ? permissions[i] : "")+")");
			}
		}

		if(isAllGrants)
			allGrants();
		else
			closeActivity();
	}

	/**
	 * 모두 허용: 게임 시작 권한 콜백 후 initialize 성공 콜백(요청할 권한이 없던 시작과 같게)을 보낸다.
	 */
	private void allGrants() {
		if(!this.isCallBackSent) {
			this.isCallBackSent = true;

			if(Pgmp2Sdk.getInstance().isDebug())
				Log.d("PGMP2SDK", "PGMP2SDK, MAppPermissionActivity. All Grants. CallBack OnMAppPermissionAllGrantsGameStartListener, OnInitializeSuccess");

			// The game-start grant callback goes out before OnInitializeSuccess. Each sits in its
			// own try, so an exception in the first does not block the second.
			try {
				if(AppPermissionUtils.getCallBackListener() != null)
					AppPermissionUtils.getCallBackListener().OnMAppPermissionAllGrantsGameStartListener();
			} catch(Exception e) {
				e.printStackTrace();
			}

			try {
				if(PgpLink.getCallBackListener() != null)
					PgpLink.getCallBackListener().OnInitializeSuccess();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// finish runs even when the callbacks were already sent, so a repeated call only closes
		// the activity.
		finish();
	}

	/**
	 * 닫기/뒤로가기/거부: 닫기 콜백 후 화면을 닫는다.
	 */
	private void closeActivity() {
		if(!this.isCallBackSent) {
			this.isCallBackSent = true;

			if(Pgmp2Sdk.getInstance().isDebug())
				Log.d("PGMP2SDK", "PGMP2SDK, MAppPermissionActivity. CallBack OnMAppPermissionActivityCloseListener");

			try {
				if(AppPermissionUtils.getCallBackListener() != null)
					AppPermissionUtils.getCallBackListener().OnMAppPermissionActivityCloseListener();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	private View.OnClickListener setOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are matched against ids resolved by name through PgpLink, the same way the
			// views were found in onCreate.
			if(v.getId() == PgpLink.getResourceId("btnMPermissionAgree")) {
				if(notGrantedPermissions != null && notGrantedPermissions.length > 0)
					ActivityCompat.requestPermissions(MAppPermissionActivity.this, notGrantedPermissions, REQUEST_CODE_MPERMISSION);
				else
					allGrants();
			} else if(v.getId() == PgpLink.getResourceId("ibtnMPermissionClose")) {
				closeActivity();
			}
		}
	};
}
