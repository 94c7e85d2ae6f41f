package sdk.panggame.ui.xml.Activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.xml.Fragment.FragmentLoginAfterNotice;

/**
 * SDK 웹 페이지(login, logout, home, board, cscenter, notice ...) 공용 화면.
 * Intent extras 를 그대로 FragmentLoginAfterNotice 의 인자로 넘긴다:
 * "orientationResId" (int), "path", "appdata", "netdata" (String).
 */
public class WebSiteActivity extends Activity {

	private static final String FRAGMENT_TAG		= "pgmpsdk_website";
	private static final String KEY_CONTAINER_ID	= "pgmpsdk_website_container_id";

	private int orientationResId = 0;
	private int containerId = 0;
	private FragmentLoginAfterNotice fragmentWebSite = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Bundle intentBundle = getIntent().getExtras();
			if(intentBundle != null) {
				if(intentBundle.containsKey("orientationResId"))
					this.orientationResId = intentBundle.getInt("orientationResId");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		try {
			setRequestedOrientation(this.orientationResId);
		} catch(IllegalStateException e) { }

		if(Pgmp2Sdk.getInstance().isUseWebViewHardWareAcceleration())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		try {
			// 다시 만들어질 때는 복원되는 Fragment 가 같은 컨테이너를 찾도록 이전 ID 를 쓴다.
			if(savedInstanceState != null)
				this.containerId = savedInstanceState.getInt(KEY_CONTAINER_ID, 0);
			if(this.containerId == 0)
				this.containerId = View.generateViewId();

			FrameLayout frameWebSite = new FrameLayout(this);
			frameWebSite.setId(this.containerId);
			setContentView(frameWebSite, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
			if(fragment instanceof FragmentLoginAfterNotice) {
				this.fragmentWebSite = (FragmentLoginAfterNotice)fragment;
			} else {
				this.fragmentWebSite = new FragmentLoginAfterNotice();
				this.fragmentWebSite.setArguments(getIntent().getExtras());
				getFragmentManager().beginTransaction().add(this.containerId, this.fragmentWebSite, FRAGMENT_TAG).commit();
				getFragmentManager().executePendingTransactions();
			}

			if(Pgmp2Sdk.getInstance().isDebug())
				Log.d("PGMP2SDK", "PGMP2SDK, WebSiteActivity. onCreate(). orientationResId("+orientationResId+"), containerId("+containerId+")");
		} catch(Exception e) {
			if(Pgmp2Sdk.getInstance().isDebug())
				e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTAINER_ID, this.containerId);
	}

	@Override
	public void onBackPressed() {
		try {
			if(this.fragmentWebSite != null)
				this.fragmentWebSite.onBackPressed();
		} catch(Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
