/*
 * Shows the popup pages that came with the login result, one at a time, and then starts the
 * post-login follow-up. onCreate drops popups the user hid earlier, using marks kept in
 * SharedPreferences under a key built from the app number and the user's guid, and then calls
 * openPopupList. That loads entry popupListKey in a new child WebView inside the layout's WebView.
 * The close button, and the back key through it, records a hide mark with setTodayInvisible and
 * then either moves to the next entry or finishes. Pages can post results back through the
 * pgmpsdk_bridge JavaScript interface.
 */
package sdk.panggame.ui.xml.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;

import fororojar.util.DataMap;
import fororojar.util.DateUtils;
import fororojar.util.SimpleJSONUtils;
import fororojar.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

import sdk.android.util.AppUtils;
import sdk.android.util.SharedPreferencesUtils;
import sdk.android.util.SubHttpURLObj;
import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.PgmpApiResultVO;
import sdk.panggame.ui.android.pgmp2sdk.model.AppInfoVO;
import sdk.panggame.ui.android.pgmp2sdk.model.InitGameVO;
import sdk.panggame.ui.xml.PgmpWebViewClient;

import user.sdk.thirdparty.sns.naver.PgpNaver;

/**
 * State lives in fields because the click listener, the chrome client and the bridge are inner
 * classes that read popupList, popupListKey and the views.
 */
public class PopupListActivity extends Activity {
	/**
	 * Passed to setRequestedOrientation and stays 0 when the intent has no orientationResId extra.
	 */
	private int orientationResId = 0;
	private String path = null;
	
	/**
	 * Host view from the layout; each popup page is loaded in a new child WebView added to it, so
	 * the close handler removes child 0 before showing the next one.
	 */
	private WebView webViewPopupList = null;
	/**
	 * Read only when the close button is clicked; clicking the box itself does nothing, since its
	 * branch in setOnClick is empty.
	 */
	private CheckBox chkBoxPopupListTodayInvisible = null;
	private ImageButton ibtnPopupListClose = null;	
	
	private Activity curAct = null;
	private Context curCtx = null;

	private AppInfoVO appInfoVO = null;
	private InitGameVO initGameVO = null;
	
	/**
	 * Index of the last kept popup, set once after filtering; with 3 kept popups it is 2, and the
	 * third close click finishes the activity.
	 */
	private int maxPopupListIndex = 0;
	/**
	 * Index of the popup now shown; it only grows, by one per close click that advances.
	 */
	private int popupListKey = 0;
	/**
	 * Created along with the activity on the main thread, so bridge calls that arrive on a WebView
	 * thread are posted back to that thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Popups that remain after the hidden ones are removed; stays null when the login result has
	 * no popups.
	 */
	private List<DataMap> popupList = null;
	
	/**
	 * Defaults to true and takes the SDK setting only after login; while true, every WebView here
	 * skips the cache.
	 */
	private boolean isNotUseWebViewCaChe = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.curAct = this;
		this.curCtx = this;			
		
		// Read once; later code takes the game option map from these fields.
		this.appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
		this.initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
		
		try {
			try {
				// Extras are optional; any failure here leaves the orientation at 0.
				Bundle intentBundle = getIntent().getExtras();
				if (intentBundle != null) {
					if (intentBundle.containsKey("orientationResId")) 
						this.orientationResId = intentBundle.getInt("orientationResId");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} finally { }
		
		try {
			// An IllegalStateException here is swallowed so layout setup still runs.
			setRequestedOrientation(orientationResId);	
		} catch( IllegalStateException  e ) { }		
				
		// Without a login the activity finishes at once, and neither a popup nor the follow-up
		// runs.
		if (Pgmp2Sdk.getInstance().isLogined()) {
			this.isNotUseWebViewCaChe = Pgmp2Sdk.getInstance().isNotUseWebViewCaChe();
			
			if (Pgmp2Sdk.getInstance().isUseWebViewHardWareAcceleration()) 
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);			
			
			try {
				try {
					// Two flags pick one of four layouts: screen type 1 picks the full variants,
					// any other value the list variants, and the game orientation picks landscape
					// or portrait. For example, type 1 in portrait gives
					// pgmpsdk_fragment_portrait_popup_full.
					String fragment_layout = Pgmp2Sdk.getInstance().getPopupScreenType() == 1 ? (Pgmp2Sdk.getInstance().isGameOrientationLandScape() ? "pgmpsdk_fragment_popup_full" : "pgmpsdk_fragment_portrait_popup_full") : (Pgmp2Sdk.getInstance().isGameOrientationLandScape() ? "pgmpsdk_fragment_popup_list" : "pgmpsdk_fragment_portrait_popup_list") ;					
					setContentView(PgpLink.getResourceIdToLayout(fragment_layout));

					this.webViewPopupList = (WebView) findViewById(PgpLink.getResourceId("webViewPopupList"));	
					
					this.chkBoxPopupListTodayInvisible = (CheckBox) findViewById(PgpLink.getResourceId("chkBoxPopupListTodayInvisible"));
					this.ibtnPopupListClose = (ImageButton) findViewById(PgpLink.getResourceId("ibtnPopupListClose"));
					
					// A layout variant may lack the checkbox or the button, so each is checked
					// before use.
					if (this.chkBoxPopupListTodayInvisible != null)
						this.chkBoxPopupListTodayInvisible.setText(PgpLink.getLanguageString().getXml_chkBoxPopupListTodayInvisible());
					
					if (this.ibtnPopupListClose != null)
						this.ibtnPopupListClose.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_close2"));
					
					if (this.chkBoxPopupListTodayInvisible != null)
						this.chkBoxPopupListTodayInvisible.setOnClickListener(setOnClick);
					
					if (this.ibtnPopupListClose != null)
						this.ibtnPopupListClose.setOnClickListener(setOnClick);

					// WebView setup, popup filtering and the display or follow-up all depend on
					// initGameVO being present.
					if (this.initGameVO != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							this.webViewPopupList.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);  
						
						this.webViewPopupList.setWebViewClient(new PgmpWebViewClient(this.curCtx, popupList));
						this.webViewPopupList.setWebChromeClient(new MyWebChromeClient());
						// Page JavaScript can call pgmpsdk_bridge.webViewResponse; see
						// JavaScriptMethods.
						this.webViewPopupList.addJavascriptInterface(new JavaScriptMethods(), "pgmpsdk_bridge");
						
						boolean is_popuplist_scroll = false;
						if (this.initGameVO != null && this.initGameVO.getGameOptionMap() != null) 
							is_popuplist_scroll = this.initGameVO.getGameOptionMap().getInt("android_use_popuplist_webview_scroll") == 1 ? true : false;							
						if (!is_popuplist_scroll) {
							this.webViewPopupList.setVerticalScrollBarEnabled(false);
							this.webViewPopupList.setHorizontalScrollBarEnabled(false);
							// Returning true for ACTION_MOVE consumes drags so the page cannot
							// scroll, while down and up events still reach it as taps.
							this.webViewPopupList.setOnTouchListener(new View.OnTouchListener() {
		                        public boolean onTouch(View v, MotionEvent event) {
		                            return (event.getAction() == MotionEvent.ACTION_MOVE);
		                        }
		                    });
						}
						
						WebSettings settings = this.webViewPopupList.getSettings();
						settings.setJavaScriptEnabled(true);
						settings.setDomStorageEnabled(true);
						// Multiple windows plus automatic window opening let window.open reach
						// MyWebChromeClient.onCreateWindow.
						settings.setSupportMultipleWindows(true);
						settings.setJavaScriptCanOpenWindowsAutomatically(true);				
						this.webViewPopupList.getSettings().setSavePassword(false);
						this.webViewPopupList.getSettings().setSaveFormData(false);
				        this.webViewPopupList.getSettings().setSupportZoom(false);
				        this.webViewPopupList.getSettings().setBuiltInZoomControls(false);
				        
				        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				        	this.webViewPopupList.getSettings().setDisplayZoomControls(false);

				        if (this.isNotUseWebViewCaChe)
				        	settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
					
						// The popups come from the login result; a null or empty list leaves
						// popupList null and the no-popup branch below runs.
						ArrayList<DataMap> list = Pgmp2Sdk.getInstance().getLoginVO().getPopupListMap();
						if (list != null && list.size() > 0) {
							String expired_key = null;
							String date_format = "yyyyMMdd";
							Map<String, Object> list_by_expired = null;							
							SharedPreferencesUtils pref = SharedPreferencesUtils.getInstance();
							
							this.popupList = new ArrayList<DataMap>();							
							// Only today's "hide" marks are written back; older ones are dropped
							expired_key = String.valueOf(this.appInfoVO.getAppno()) + "_" + Pgmp2Sdk.getInstance().getLoginVO().getGuid() + "_popup_expired";
							// All stored hide marks for this app and user are read and then
							// cleared, so the loop below writes back only the marks that still
							// match.
							list_by_expired = pref.readAll(expired_key, this.curAct);									
							pref.removeAll(expired_key, this.curAct);
							
							date_format = DateUtils.getDateFormat(date_format);
							
							// Entries without a non-empty seq are dropped. A stored mark equal to
							// date_format keeps the entry hidden and is written back; a mark with
							// any other value is lost and the entry is shown. For example, seq 7
							// stored with the current value stays hidden, while seq 8 stored with
							// an older value appears again and its mark is gone.
							for (int i=0; i<Pgmp2Sdk.getInstance().getLoginVO().getPopupListMap().size(); i++) {
								DataMap map = Pgmp2Sdk.getInstance().getLoginVO().getPopupListMap().get(i);
								if (map != null && map.size() > 0) {										
									String seq = map.getString("seq");
									if (seq != null && !seq.isEmpty()) {					
										if (list_by_expired != null && list_by_expired.get(seq) != null) {
											if (list_by_expired.get(seq).toString().equals(date_format)) {
												pref.write(expired_key, seq, list_by_expired.get(seq).toString(), this.curAct);															
											}
											else
												this.popupList.add(map);
										}
										else
											this.popupList.add(map);
									}
								}
							}
						}
						
						// maxPopupListIndex must be set before openPopupList, because the close
						// handler compares popupListKey against it.
						if (this.popupList != null && this.popupList.size() > 0) {
							this.maxPopupListIndex = this.popupList.size() - 1;
							openPopupList();							
						}
						else {
							// Nothing to show: finish and run the same follow-up as after the last
							// popup closes.
							if (this.curAct != null)
								this.curAct.finish();
							
							int is_listener = 0;
							if (this.initGameVO != null && this.initGameVO.getGameOptionMap() != null)
								is_listener = this.initGameVO.getGameOptionMap().getInt("android_callback_login_listener");
							
							int is_auto_open_notice = 0;
				        	if (this.initGameVO != null && this.initGameVO.getGameOptionMap() != null)
				        		is_auto_open_notice = this.initGameVO.getGameOptionMap().getInt("android_auto_open_notice");
				        	
				        	// With the listener option at 1, the notice opens only when auto-open
				        	// is 1; otherwise the widget shows if its option is 1. With the
				        	// listener option at anything else, the notice always opens.
				        	if (is_listener == 1) {
				        		if (is_auto_open_notice == 1) {
				        			Pgmp2Sdk.getInstance().openLoginAftrNotice();
				        		}
				        		else {
				        			if ((this.initGameVO.getGameOptionMap().getInt("android_show_naver_cafe_widget") == 1)) 
				        				PgpNaver.getInstance().showNaverCafePlugWidget();
				        		}				        		
				        	}
				        	else
				        		Pgmp2Sdk.getInstance().openLoginAftrNotice();
						}
					}
				} catch (Exception e) {
					// Setup errors are printed only in debug mode, and the activity stays open.
					if (Pgmp2Sdk.getInstance().isDebug()) 
						e.printStackTrace();
				}
			} finally { }
		}
		else {
			if (this.curAct != null)
				this.curAct.finish();
		}
	}
	 
	 @Override
	 public boolean onKeyDown(int nKeyCode, KeyEvent event) {
		 // Back is routed to the close button, so it records the hide mark and advances or
		 // finishes just like a click; it returns false without calling super.
		 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			 if (this.ibtnPopupListClose != null) 
				 this.ibtnPopupListClose.performClick();	

			 return false;
		 }
		 else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			 return true;
		 else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME)
			 return true;
		 else
			 return false;
	 }
	 
	 protected void onDestroy() {
		 super.onDestroy();
		 System.gc();	 
	 }
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	 
	/**
	 * Stores a hide mark only when the checkbox is ticked, a login exists and the popup has a
	 * non-empty seq. The mark goes under the same preference name that onCreate reads, keyed by
	 * seq, and its value is the same formatted yyyyMMdd string that onCreate compares against.
	 */
	private void setTodayInvisible(DataMap dataMap) {
		try {
			try {
				if (this.chkBoxPopupListTodayInvisible.isChecked()) {
					if (Pgmp2Sdk.getInstance().getLoginVO() != null) {
						SharedPreferencesUtils pref = SharedPreferencesUtils.getInstance();
						String expired_key = String.valueOf(this.appInfoVO.getAppno()) + "_" + Pgmp2Sdk.getInstance().getLoginVO().getGuid() + "_popup_expired";
						String date_format = "yyyyMMdd";
						String key = null;
						String value = date_format;
						
						value = DateUtils.getDateFormat(value);
						
						if (dataMap != null)
							key = dataMap.getString("seq");
						
						if (key != null && !key.isEmpty()) {
							pref.write(expired_key, key, value, this.curAct);	
							// Unticked after saving so the next popup starts with the box clear.
							this.chkBoxPopupListTodayInvisible.setChecked(false);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}  finally { }			
		} finally { }
	 }
	 
	/**
	 * Shows popupList at popupListKey in a fresh child WebView set up like the host. The child is
	 * added only if its URL passes a connectivity check within the SDK connect timeout. An entry
	 * with no URL, or one that fails the check, leaves the host empty, but the close button still
	 * works. An empty or null list finishes the activity.
	 */
	private void openPopupList() {
		try {
			try {
				if (this.popupList != null && this.popupList.size() > 0) {
					DataMap dataMap = null;
					
					// An out-of-range index leaves dataMap null, so nothing is loaded for that
					// entry.
					if (Utils.isExistsKeyInListDataMap(this.popupList, this.popupListKey))
						dataMap = this.popupList.get(this.popupListKey);	
								
					if (dataMap != null && dataMap.size() > 0) {
						if (dataMap != null && dataMap.size() > 0) {
							String url = dataMap.getString("url");
							if (url != null && !url.isEmpty()) {
								WebView popupWebViewPopupList = new WebView(this.curAct);
							 	// Takes the host's layout params so the child covers the same
							 	// area.
							 	popupWebViewPopupList.setLayoutParams(this.webViewPopupList.getLayoutParams());
								
							 	boolean is_popuplist_scroll = false;
							 	if (this.initGameVO != null && this.initGameVO.getGameOptionMap() != null) 
							 		is_popuplist_scroll = this.initGameVO.getGameOptionMap().getInt("android_use_popuplist_webview_scroll") == 1 ? true : false;							
							 	if (!is_popuplist_scroll) {
							 		popupWebViewPopupList.setVerticalScrollBarEnabled(false);
							 		popupWebViewPopupList.setHorizontalScrollBarEnabled(false);
							 		popupWebViewPopupList.setOnTouchListener(new View.OnTouchListener() {
		                        		public boolean onTouch(View v, MotionEvent event) {
		                        			return (event.getAction() == MotionEvent.ACTION_MOVE);
		                        		}
			                    	});
			                	}
			                
							 	popupWebViewPopupList.setWebViewClient(new PgmpWebViewClient(this.curCtx, this.popupList));
							 	popupWebViewPopupList.setWebChromeClient(new MyWebChromeClient());
							 	popupWebViewPopupList.addJavascriptInterface(new JavaScriptMethods(), "pgmpsdk_bridge");
							 	popupWebViewPopupList.setPadding(0, 0, 0, 80);
			                
							 	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			                		popupWebViewPopupList.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);  
			                
							 	WebSettings webSettings = popupWebViewPopupList.getSettings();
							 	webSettings.setJavaScriptEnabled(true);
							 	webSettings.setDomStorageEnabled(true);	
							 	webSettings.setSavePassword(false);
							 	webSettings.setSaveFormData(false);
							 	webSettings.setSupportZoom(false);
		                	
							 	if (this.isNotUseWebViewCaChe) 
			                		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

								// If isConnected returns false, the page is never loaded or added.
								if (new SubHttpURLObj().isConnected(url, Pgmp2Sdk.getInstance().getPGPApiConnectTimeout())) {		 				    					
									popupWebViewPopupList.loadUrl(url);
									if (this.webViewPopupList != null)
										this.webViewPopupList.addView(popupWebViewPopupList, this.webViewPopupList.getLayoutParams());	
								}
							}	
						}
					}
						
					// Re-enabled in every case so the user can move past an entry that did not
					// load.
					if (this.ibtnPopupListClose != null)
						this.ibtnPopupListClose.setClickable(true);
				}
				else {
					if (this.curAct != null)
						this.curAct.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally { }
		} finally { }		 
	}
	 
	 /**
	  * Only the close button does anything; the checkbox branch is empty because its state is read
	  * at close time.
	  */
	 private View.OnClickListener setOnClick = new View.OnClickListener() {
		 public void onClick(View v) {
			 if (v.getId() == PgpLink.getResourceId("ibtnPopupListClose")) {		
				 if (maxPopupListIndex >= 0) {
					 // The hide mark is saved for the popup being closed before the index moves.
					 setTodayInvisible(popupList.get(popupListKey));
					 // On the last index, for example key 2 with a max of 2, the activity finishes
					 // and the follow-up runs; otherwise the next popup opens.
					 if (!(popupListKey < maxPopupListIndex)) {
						 if (curAct != null)
							 curAct.finish();
						 
						 int is_listener = 0;
						 if (initGameVO != null && initGameVO.getGameOptionMap() != null)
							 is_listener = initGameVO.getGameOptionMap().getInt("android_callback_login_listener");
						 
						 int is_auto_open_notice = 0;
				        	if (initGameVO != null && initGameVO.getGameOptionMap() != null)
				        		is_auto_open_notice = initGameVO.getGameOptionMap().getInt("android_auto_open_notice");
				        	
				        	if (is_listener == 1) {
				        		if (is_auto_open_notice == 1) 
				        			Pgmp2Sdk.getInstance().openLoginAftrNotice();
				        		else {
				        			if ((initGameVO.getGameOptionMap().getInt("android_show_naver_cafe_widget") == 1)) 
				        				PgpNaver.getInstance().showNaverCafePlugWidget();
				        		}				        		
				        	}
				        	else
				        		Pgmp2Sdk.getInstance().openLoginAftrNotice();
				     	}
					 else {
						 try {
							 // The current child WebView is removed first so the next page takes
							 // its place; any exception here finishes the activity.
							 if (webViewPopupList.getChildCount() > 0)
								 webViewPopupList.removeViewAt(0);
							 popupListKey++;
							 openPopupList();
						 } catch(Exception e) {
							 e.printStackTrace();
							 if (curAct != null)
								 curAct.finish();
						 }
					 }
				 }
				 else {
					 if (curAct != null)
						 curAct.finish();
				 }
			 }
			 else if (v.getId() == PgpLink.getResourceId("chkBoxPopupListTodayInvisible")) {				
			 }				
		 }
	 };
		
	 /**
	  * Replaces page alert and confirm boxes with non-cancelable dialogs titled with the company
	  * name, and hosts window.open requests.
	  */
	 final class MyWebChromeClient extends WebChromeClient {
		 public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			 new AlertDialog.Builder(view.getContext(), AppUtils.getThemeDialogAlert())
				 .setCancelable(false)
				 .setTitle(Pgmp2Sdk.getInstance().getCompanyName())
				 .setMessage(message)
				 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int which) {
						 result.confirm();
     				 }
				 })
				 .create()
				 .show();	    
			 
			 // Returning true tells WebView this dialog is handled here; the page waits until
			 // result.confirm is called.
			 return true;
		 }
		    
		 public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			 new AlertDialog.Builder(view.getContext(), AppUtils.getThemeDialogAlert())
				 .setCancelable(false)
				 .setTitle(Pgmp2Sdk.getInstance().getCompanyName())
				 .setMessage(message)
				 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int which) {
						 result.confirm();
					 }
				 })
				 .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int which) {
						 result.cancel();
					 }
			     })
			     .create()
			     .show();	   
			    
			     // The page gets true or false through result.confirm or result.cancel, depending
			     // on which button is pressed.
			     return true;
		 }
		 
		 /**
		  * Builds the new window as another child of the host WebView, hands it to WebView through
		  * the WebViewTransport in resultMsg, and sends the message to finish the request. The
		  * child reuses this chrome client, so its own alerts and windows are handled the same
		  * way.
		  */
		 public boolean onCreateWindow (WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
			 try {
		    	WebView newWebView = new WebView(curAct);
				WebSettings newWebSettings = newWebView.getSettings();
				newWebSettings.setJavaScriptEnabled(true);
				newWebSettings.setDomStorageEnabled(true);
				newWebSettings.setJavaScriptEnabled(true);
				newWebSettings.setAllowFileAccess(true);
				newWebSettings.setAllowContentAccess(true);
		    	
		    	newWebView.setWebChromeClient(this);      
		    	newWebView.setWebViewClient(new PgmpWebViewClient(curCtx, popupList));
				webViewPopupList.addView(newWebView);
				((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
		   		resultMsg.sendToTarget();	
			 } catch (Exception e) {
				 e.printStackTrace();
			 } finally { }
			 
			 return true;
		 }
		 
		 /**
		  * Closing any window finishes the whole activity. The one exception is below Lollipop,
		  * where a window whose URL is the Google OAuth sign-in page returns without finishing.
		  */
		 public void onCloseWindow(WebView window) {
			 super.onCloseWindow(window);
			 if (window != null && window.getUrl() != null && window.getUrl().indexOf("https://accounts.google.com/o/oauth2") > -1) {
				 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) 
					return;
			 }
			 
			 if (curAct != null)
				 curAct.finish();
		 }	    
	 }
	 
	/**
	 * Exposed to page JavaScript as pgmpsdk_bridge.
	 */
	final class JavaScriptMethods {
		public JavaScriptMethods() {
		}

		@JavascriptInterface		
		public void webViewResponse(final String action, final String encdata, final String extra) {
			mHandler.post(new Runnable() {
				public void run() {	
					try {
						try {
							if (encdata != null && !encdata.isEmpty()) {
								String decodeData = Utils.urlDecode(encdata);
								PgmpApiResultVO pgmpApiResultVO = Pgmp2Sdk.getInstance().apiResponseToJSONObject(decodeData);
								
								if (pgmpApiResultVO != null && pgmpApiResultVO.getResponseMap() != null ) {
									if (pgmpApiResultVO.getCode() == 1) {
										if (action.equals("webview_response_level_product_json")) {
											JSONArray obj = SimpleJSONUtils.parsingJSONArray(pgmpApiResultVO.getResponseMap().getString("level_product_json"));
											Pgmp2Sdk.getInstance().setLevelProductJsonInLoginVO(obj);
										}	
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally { }
					} finally { }
				}							
			});
		}
	}	 
}
