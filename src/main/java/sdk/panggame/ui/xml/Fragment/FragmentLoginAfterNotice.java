/*
 * Hosts a WebView screen, shown after login, that loads a page built from the intent arguments and
 * lets that page report results back through a JavaScript bridge named pgmpsdk_bridge. onCreate
 * reads the SDK singleton state and the fragment arguments, and onCreateView then uses them to
 * pick a layout, configure the WebView and load the URL only after a connectivity check passes.
 * Page callbacks are posted to a Handler, which then updates SDK login state, notifies the
 * registered callback listener, opens follow-up screens or finishes the host activity. The close
 * button and the back key both go through onBackPressed, which picks exactly one listener callback
 * from the game, login and option state.
 */
package sdk.panggame.ui.xml.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import fororojar.util.SimpleJSONUtils;
import fororojar.util.Utils;

import org.json.simple.JSONArray;

import sdk.AndroidConfig;
import sdk.android.util.AppUtils;
import sdk.android.util.SubHttpURLObj;
import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.PgmpApiResultVO;
import sdk.panggame.ui.android.pgmp2sdk.model.AppInfoVO;
import sdk.panggame.ui.android.pgmp2sdk.model.InitGameVO;
import sdk.panggame.ui.android.pgmp2sdk.model.LoginVO;
import sdk.panggame.ui.xml.FragmentConst;
import sdk.panggame.ui.xml.IntentKeyVO;
import sdk.panggame.ui.xml.PgmpWebViewClient;

import user.sdk.thirdparty.sns.naver.PgpNaver;

/**
 * The intent key object, the app info and the init-game data are cached in onCreate, so
 * onCreateView depends on onCreate having run first.
 */
public class FragmentLoginAfterNotice extends Fragment 
{
	private int fragmentTp = 0;
	
	private IntentKeyVO intentKeyVO = null;
	
	private WebView webViewWebSite = null; 
	private ImageButton ibtnWebSitePrev = null;
	private ImageButton ibtnWebSiteNext = null;
	private ImageButton ibtnWebSiteRefresh = null;
	private ImageButton ibtnWebSiteClose = null;
	private TextView textWebSiteCompanyName = null;
	private Context curCtx = null;
	
	private AppInfoVO appInfoVO = null;
	private InitGameVO initGameVO = null;
	private String curWebUrl = null;
	/**
	 * Created when the fragment is constructed; every bridge method posts its work here instead of
	 * running it on the thread that called the JavaScript interface.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Starts as true but is always overwritten from the SDK setting in onCreate.
	 */
	private boolean isNotUseWebViewCaChe = true;
	
	private String homeWebViewUrl;
	/**
	 * Drives both zoom settings in onCreateView; onCreate resets it to false, so zoom stays
	 * disabled.
	 */
	private boolean isInputForm = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
		initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
		
		isInputForm = false;
		
		try{
			// On failure the exception is only printed and intentKeyVO stays null, so the later
			// calls on it in onCreateView throw, and that outer catch swallows the error.
			intentKeyVO = FragmentConst.setIntentKeyVO(this.getArguments());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
		}
		
		isNotUseWebViewCaChe = Pgmp2Sdk.getInstance().isNotUseWebViewCaChe();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = null;
		curCtx = container.getContext();

		try{
			// Example of the layout choice: screen type 1 with landscape orientation gives the
			// webcafe layout, while any portrait orientation gives the website layout, because the
			// portrait check runs last and overrides the screen-type choice.
			String layoutId = "pgmpsdk_activity_website";		
			String layoutIdWebCafe = "pgmpsdk_activity_webcafe";
			String layoutIdWebCafePort = "pgmpsdk_activity_website";
			String layoutIdWebView = "";
		
			layoutIdWebView = layoutIdWebCafe;
		
			if(Pgmp2Sdk.getInstance().getWebViewScreenType() == 1)
				layoutId = layoutIdWebView;

			if(intentKeyVO.getOrientationResId() == AppUtils.getScreenOrientationPortrait())
				layoutId = layoutIdWebCafePort;
		
			// Layouts and views are looked up by resource name through PgpLink rather than by
			// generated R ids; a name missing from the layout leaves its button null, which the
			// null checks below allow for.
			view = inflater.inflate(PgpLink.getResourceIdToLayout(layoutId), container, false);
			
			webViewWebSite = (WebView)view.findViewById(PgpLink.getResourceId("webViewWebSite"));
		
			textWebSiteCompanyName = (TextView)view.findViewById(PgpLink.getResourceId("textWebSiteCompanyName"));
			ibtnWebSitePrev = (ImageButton)view.findViewById(PgpLink.getResourceId("ibtnWebSitePrev"));
			ibtnWebSiteNext = (ImageButton)view.findViewById(PgpLink.getResourceId("ibtnWebSiteNext"));
			ibtnWebSiteRefresh = (ImageButton)view.findViewById(PgpLink.getResourceId("ibtnWebSiteRefresh"));
			ibtnWebSiteClose = (ImageButton)view.findViewById(PgpLink.getResourceId("ibtnWebSiteClose"));
			
			if(ibtnWebSitePrev != null)
				ibtnWebSitePrev.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_prev"));
			
			if(ibtnWebSiteNext != null)
				ibtnWebSiteNext.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_next"));
			
			if(ibtnWebSiteRefresh != null)
				ibtnWebSiteRefresh.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_reload"));
			
			if(ibtnWebSiteClose != null)
				ibtnWebSiteClose.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_close3"));
			
			if(ibtnWebSitePrev != null)
				ibtnWebSitePrev.setOnClickListener(setOnClick);
			
			if(ibtnWebSiteNext != null)
				ibtnWebSiteNext.setOnClickListener(setOnClick);
			
			if(ibtnWebSiteRefresh != null)
				ibtnWebSiteRefresh.setOnClickListener(setOnClick);
			
			if(ibtnWebSiteClose != null)
				ibtnWebSiteClose.setOnClickListener(setOnClick);
			
			// Without init-game data the WebView is neither configured nor loaded and the company
			// name is not set; only the close button is made visible.
			if(initGameVO != null)
			{
				try{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					webViewWebSite.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
				webViewWebSite.setWebViewClient(new PgmpWebViewClient(curCtx, null));
				
				webViewWebSite.setWebChromeClient(new MyWebChromeClient());
				
				// Exposes the JavaScriptMethods below to page scripts under the name
				// pgmpsdk_bridge; only methods annotated with JavascriptInterface can be called
				// from the page.
				webViewWebSite.addJavascriptInterface(new JavaScriptMethods(), "pgmpsdk_bridge");
				
				WebSettings webSettings = webViewWebSite.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDomStorageEnabled(true);
				// Multiple windows together with automatic window opening make window.open reach
				// MyWebChromeClient.onCreateWindow instead of replacing the current page.
				webSettings.setSupportMultipleWindows(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				
				// Stops the WebView from storing passwords and form entries typed into the page.
				webSettings.setSavePassword(false);
				webSettings.setSaveFormData(false);
				
				//Input Form
				webSettings.setSupportZoom(isInputForm);
				webSettings.setBuiltInZoomControls(isInputForm);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					webSettings.setDisplayZoomControls(false);
				
				//Cache Setting
				if(isNotUseWebViewCaChe)
					webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

				// The page path is the SDK web-view directory followed by the path from the
				// arguments; the SDK also receives the app and net data from the arguments to
				// build the final URL.
				String webViewUrl = Pgmp2Sdk.getInstance().getWebViewUrl(PgpLink.getDirNameWebView() + intentKeyVO.getPath(), intentKeyVO.getAppdata(), intentKeyVO.getNetdata());					
				
				int connectedAsyncTask = Pgmp2Sdk.getInstance().getPGPApiConnectTimeout();
				// Probes the URL with the SDK API timeout before loading; if the probe fails
				// nothing is loaded and homeWebViewUrl stays unset, leaving a blank WebView.
				if(new SubHttpURLObj().isConnected(webViewUrl, connectedAsyncTask))
				{
					// A non-empty curWebUrl wins over the built URL, and it is cleared after a
					// single load so a later view creation falls back to the built URL.
					if(curWebUrl != null && !curWebUrl.isEmpty())
					{
						webViewWebSite.loadUrl(curWebUrl);
					}
					else
					{
						webViewWebSite.loadUrl(webViewUrl);
					}
					
					curWebUrl = null;
					homeWebViewUrl = webViewUrl;
				}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
				}
				
				if(Pgmp2Sdk.getInstance().getCompanyName() != null &&
				!Pgmp2Sdk.getInstance().getCompanyName().isEmpty())
				{
						textWebSiteCompanyName.setText(Pgmp2Sdk.getInstance().getCompanyName());
				}
			}
			
			// Runs outside the initGameVO check, so the close button is always shown when the
			// layout provides it.
			ibtnWebSiteClose.setVisibility(ImageButton.VISIBLE);
	
		}catch(Exception e){
			if(Pgmp2Sdk.getInstance().isDebug())
				e.printStackTrace();
		}finally{
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	
	
	/**
	 * One listener serves all four buttons, and the clicked view's id is compared with each
	 * resource id looked up by name.
	 */
	private View.OnClickListener setOnClick = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(v.getId() == PgpLink.getResourceId("ibtnWebSiteClose"))
			{
				// The close button runs the same callback choice as the back key, and only then
				// finishes the activity.
				onBackPressed();
				
				if(getActivity() != null)
					getActivity().finish();
			}
			else if(v.getId() == PgpLink.getResourceId("ibtnWebSitePrev"))
			{
				webViewWebSite.goBack();
			}
			else if(v.getId() == PgpLink.getResourceId("ibtnWebSiteNext"))
			{
				webViewWebSite.goForward();
			}
			else if(v.getId() == PgpLink.getResourceId("ibtnWebSiteRefresh"))
			{
				webViewWebSite.reload();
			}
		}
	};
	
	/**
	 * Whenever it completes the method returns true, meaning the back event counts as handled; the
	 * caller is still the one to close the screen.
	 */
	public boolean onBackPressed()
	{
		if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK",  "PGMP2SDK,WebSite. Fragment onBackPressed");
		
		try{
		// The game check only wins when a listener is also registered; if isCheckGame is true but
		// no listener exists, control falls through to the login branches, which then find no
		// listener either.
		if(Pgmp2Sdk.getInstance().isCheckGame() && 
				PgpLink.getCallBackListener() != null)
		{
			PgpLink.getCallBackListener().OnCheckActivityCloseListener();
			if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK",  "PGMP2SDK, CallBack OnCheckActivityCloseListener(BackButton)");
		}
		else
		{
			if(!Pgmp2Sdk.getInstance().isLogined())
			{
				if(PgpLink.getCallBackListener() != null)
				{
					PgpLink.getCallBackListener().OnNoLoginCloseListener();
					if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK",  "PGMP2SDK, CallBack OnNoLoginCloseListener(BackButton)");
				}
			}
			else
			{
				if(PgpLink.getCallBackListener() != null)
				{
					try{
						// Defaults to 0 when no option map exists, so OnLoginListener fires unless
						// the game option is exactly 1.
						int androidCallBackLoginListener = 0;
						if(initGameVO != null && initGameVO.getGameOptionMap() != null)
							androidCallBackLoginListener = initGameVO.getGameOptionMap().getInt("android_callback_login_listener");
						
						if(androidCallBackLoginListener != 1)
						{
							LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();
							// An empty LoginVO is used when the SDK holds none, so the listener
							// still gets a call, with whatever the empty object's getters return.
							if(loginVO == null)
								loginVO = new LoginVO();

							if(PgpLink.getCallBackListener() != null)
							{
								PgpLink.getCallBackListener().OnLoginListener(loginVO.getGuid(), 
																							   loginVO.getIs_guest(), 
																							   loginVO.getEmail(), 
																							   loginVO.getIdsort());
								if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK",  "PGMP2SDK, CallBack OnLoginListener(BackButton)");
							}

							if(initGameVO != null && initGameVO.getGameOptionMap() != null)
							{
								// The Naver cafe widget is only shown on this logged-in path, and
								// only when the login callback was not suppressed by the option
								// above.
								int showNaverPlugWidget = initGameVO.getGameOptionMap().getInt("android_show_naver_cafe_widget");
								if(showNaverPlugWidget == 1)
									PgpNaver.getInstance().showNaverCafePlugWidget();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
					}
				}
			}
		}
		}finally{
		}
		
		return true;
	}
	
	final class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) 
		{
			// Creates a child WebView for each popup window the page opens, with JavaScript, DOM
			// storage, file and content access turned on.
			WebView newWebView = new WebView(getActivity());
			
			newWebView.getSettings().setJavaScriptEnabled(true);
			newWebView.getSettings().setDomStorageEnabled(true);
			newWebView.getSettings().setJavaScriptEnabled(true);
			newWebView.getSettings().setAllowFileAccess(true);
			newWebView.getSettings().setAllowContentAccess(true);
			
			// The child shares this chrome client, so popups opened from it and its own close
			// requests are handled the same way.
			newWebView.setWebChromeClient(this);
			newWebView.setWebViewClient(new PgmpWebViewClient(curCtx, null));
			
			// The child is attached inside the main WebView, and the transport message hands it
			// back to the engine, which then loads the requested page into it.
			webViewWebSite.addView(newWebView);
			((WebView.WebViewTransport)resultMsg.obj).setWebView(newWebView);
			resultMsg.sendToTarget();
			
			return true;
		}
		
		@Override
		public void onCloseWindow(WebView view) 
		{
			// Any window close finishes the whole activity, except the pre-Lollipop case for the
			// Google OAuth URL that the comment below describes.
			super.onCloseWindow(view);

			//SDK 21 미만에서 https://accounts.google.com/o/oauth2가 있다면 Activity Close를 하지 않는다.
			if(view != null && view.getUrl() != null && view.getUrl().indexOf("https://accounts.google.com/o/oauth2") > -1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				    return;
				
			if(getActivity() != null)
				getActivity().finish();
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) 
		{
			// The dialog cannot be cancelled, so the only way out is OK, which confirms the
			// JsResult; the page script stays blocked until the dialog is answered.
			new AlertDialog.Builder(view.getContext(), AppUtils.getThemeDialogAlert())
				.setCancelable(false)
				.setTitle(Pgmp2Sdk.getInstance().getCompanyName())
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).create().show();

			return true;
		};

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) 
		{
			// OK confirms and Cancel cancels, which gives the page's confirm() call true or false.
			new AlertDialog.Builder(view.getContext(), AppUtils.getThemeDialogAlert())
				.setCancelable(false)
				.setTitle(Pgmp2Sdk.getInstance().getCompanyName())
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						}).create().show();

			return true;
		};
	}
	
	final class JavaScriptMethods 
	{
		public JavaScriptMethods() 
		{
		}
		
		//This method is invoked on the WebView's WebCore thread.
		@JavascriptInterface
		public void webViewClose(final String encdata)
		{
			// The posted work decodes the URL-encoded data and parses it into an API result; a
			// code below 1 shows the language pack's not-connected message as a toast.
			mHandler.post(new Runnable() 
			{
				public void run() 
				{
					try{
						String apiResData = null;
						PgmpApiResultVO pgmpApiResultVO = null;
						
						if(!(encdata == null || encdata.isEmpty()))
						{
							apiResData = Utils.urlDecode(encdata);
							pgmpApiResultVO = Pgmp2Sdk.getInstance().apiResponseToJSONObject(apiResData);
							if(pgmpApiResultVO != null && pgmpApiResultVO.getResponseMap() != null)
							{
								if(pgmpApiResultVO.getCode() < 1)
								{
									try{
										String toastMsg = "";
										toastMsg += PgpLink.getLanguageString().getCommon_not_connect_message();
										
										Toast toast = Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT);
										toast.show();

										getActivity().finish();
									}catch(Exception e){
										e.printStackTrace();
									}finally{
									}
								}
							}
						}
						
						// Runs whether or not data was passed, so the activity is finished on
						// every path where the fragment is still attached.
						if(getActivity() != null)
							getActivity().finish();
	
					}catch(Exception e){
						e.printStackTrace();
					}finally{
					}
				}
			});
		}
		
		//This method is invoked on the WebView's WebCore thread.
		@JavascriptInterface
		public void webViewResponse(final String action, final String encdata, final String isFinish)
		{
			// Only a parsed result with a response map and a code of exactly 1 is acted on; the
			// action string then selects the branch, and isFinish must be the literal string
			// "true" to finish the activity.
			mHandler.post(new Runnable() 
			{
				public void run() 
				{
					try{
						String apiResData = null;
						PgmpApiResultVO pgmpApiResultVO = null;
						JSONArray level_product_array = null;
						
						PgmpApiResultVO loginCompletePgmpApiResultVO = null;
						
						if(!(encdata == null || encdata.isEmpty()))
						{
							apiResData = Utils.urlDecode(encdata);

							pgmpApiResultVO = Pgmp2Sdk.getInstance().apiResponseToJSONObject(apiResData);
							if(pgmpApiResultVO != null && pgmpApiResultVO.getResponseMap() != null)
							{
								if(pgmpApiResultVO.getCode() == 1)
								{
									if(action.equals("webview_response_logout"))
									{
										// Logout clears the SDK game user in every case, but the
										// listener is notified and the activity finished only when
										// isFinish is "true".
										Pgmp2Sdk.getInstance().clearGameUser();
										
										if(isFinish.equals("true")
										&& PgpLink.getCallBackListener() != null)
										{
											PgpLink.getCallBackListener().OnLogoutListener();
											if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK",  "PGMP2SDK, CallBack OnLogoutListener(FragmentWebSite)");
										}
										
										if(isFinish.equals("true") && getActivity() != null)
										{
											getActivity().finish();
										}
									}
									else if(action.equals("webview_response_login"))
									{
										// For login, the activity may be finished before the login
										// result is stored, and the open type returned by
										// setLoginCompleteVO then decides the next screen; an open
										// type that matches no branch opens nothing.
										if(isFinish.equals("true") && getActivity() != null)
											getActivity().finish();
										
										loginCompletePgmpApiResultVO = Pgmp2Sdk.getInstance().setLoginCompleteVO(pgmpApiResultVO);
										
										if(loginCompletePgmpApiResultVO.getOpenType() == AndroidConfig.TYPE_PopupList)
										{
											Pgmp2Sdk.getInstance().openPopupListActivity();
										}
										else if(loginCompletePgmpApiResultVO.getOpenType() == 4100)
										{
											Pgmp2Sdk.getInstance().openLoginAftrNotice();
										}
										else if(loginCompletePgmpApiResultVO.getOpenType() == 460)
										{
											Pgmp2Sdk.getInstance().openDeleteMemberActivity();
										}
										else if(loginCompletePgmpApiResultVO.getOpenType() == 420)
										{
											Pgmp2Sdk.getInstance().openBlockMemberActivity();
										}
									}
									else if(action.equals("webview_response_null"))
									{
										if(isFinish.equals("true") && getActivity() != null)
											getActivity().finish();
									}	
									else if(action.equals("webview_response_level_product_json"))
									{
										// Parses the level_product_json string from the response
										// and stores the resulting array on the current login
										// object.
										level_product_array = SimpleJSONUtils.parsingJSONArray( pgmpApiResultVO.getResponseMap().getString("level_product_json") );
										Pgmp2Sdk.getInstance().getLoginVO().setLevel_product_json(level_product_array);
										
										if(isFinish.equals("true") && getActivity() != null)
											getActivity().finish();
									}
									
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
					}
				}
			});
		}
		
		@JavascriptInterface
		public void webViewClipBoard(final String clipdata)
		{
			mHandler.post(new Runnable() 
			{
				public void run() 
				{
						// Null or empty clipboard text is ignored.
						if(!(clipdata == null || clipdata.isEmpty()))
							Pgmp2Sdk.getInstance().copyClipBoard(clipdata);
				}
			});
		}
	}
}
