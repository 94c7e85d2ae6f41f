package sdk.panggame.ui.xml.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.xml.Fragment.FragmentLoginAfterNotice;

/**
 * SDK 웹 페이지(login, logout, home, board, cscenter, notice ...) 공용 화면.
 * Intent extras 를 그대로 FragmentLoginAfterNotice 의 인자로 넘긴다:
 * "orientationResId" (int), "path", "appdata", "netdata" (String).
 */
public class WebSiteActivity extends Activity {

	private FragmentLoginAfterNotice fragmentWebSite = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// A missing extra gives 0, which is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. An
			// IllegalStateException from the platform is ignored, so the page still opens in the
			// current orientation.
			setRequestedOrientation(getIntent().getIntExtra("orientationResId", 0));
		} catch(IllegalStateException e) { }

		if(Pgmp2Sdk.getInstance().isUseWebViewHardWareAcceleration())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// 다시 만들어질 때는 복원된 Fragment 를 쓴다.
		this.fragmentWebSite = (FragmentLoginAfterNotice)getFragmentManager().findFragmentById(android.R.id.content);
		if(this.fragmentWebSite == null) {
			this.fragmentWebSite = new FragmentLoginAfterNotice();
			this.fragmentWebSite.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(android.R.id.content, this.fragmentWebSite).commit();
			// Runs the add now, so the fragment is attached before onCreate returns.
			getFragmentManager().executePendingTransactions();
		}
	}

	@Override
	public void onBackPressed() {
		// The activity finishes after the fragment's onBackPressed whatever that did, so back
		// always closes this screen.
		this.fragmentWebSite.onBackPressed();
		finish();
	}
}
