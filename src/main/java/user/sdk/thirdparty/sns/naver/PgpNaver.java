/*
 * Connects the Naver Cafe Glink SDK to the game SDK through a single shared instance. initCafe
 * reads cafe and feature settings from the server init data, starts Glink on the main thread, and
 * registers Glink event listeners once. Those listeners forward each event, with the current
 * login's guid, guest flag and email, to statically registered callback listeners. Opening the
 * cafe uses the SDK (widget or home) when its settings are complete and otherwise launches a
 * browser on the configured cafe URL. The class also starts the Naver login activities, sends
 * their token data to the server login and guest-upgrade APIs, and saves the screen as a PNG for
 * the widget's screenshot button.
 */
package user.sdk.thirdparty.sns.naver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.naver.glink.android.sdk.Glink;

import fororojar.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.simple.JSONObject;

import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.AppDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.NetDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.PgmpApiResultVO;
import sdk.panggame.ui.android.pgmp2sdk.model.AppInfoVO;
import sdk.panggame.ui.android.pgmp2sdk.model.InitGameVO;
import sdk.panggame.ui.android.pgmp2sdk.model.LoginVO;

public class PgpNaver {
	/**
	 * Set to true once initCafe has registered every Glink listener, so later initCafe calls skip
	 * registration; it is reset to false if registration throws.
	 */
	private boolean isGlinkListenerSetting = false;
	/**
	 * Becomes true only inside the main-thread runnable after Glink.init returns. executeCafePlug
	 * does nothing while it is false, so cafe calls made before that runnable runs have no effect.
	 */
	private boolean isGlinkInitSetting = false;
	/** Cafe swipe widget 타입 */
	private final int TP_CAFE_PLUG_WIDGET = 5;
	/**
	 * A value of 1 enables the cafe SDK path; isUseNaverCafePlugSdk checks it together with cafeId
	 * and both client credentials.
	 */
	private int useCafeSdk = 0;
	/**
	 * Must be greater than 0 for the SDK path to count as usable.
	 */
	private int cafeId = 0;
	protected String clientId = null;
	protected String clientSecret = null;
	/**
	 * Browser fallback URL, read from the "naver" key of the cafe URL map; when it is null or
	 * empty the web view path is unavailable.
	 */
	private String cafeWebUrl = null;
	/**
	 * This flag and the screenshot flag below come from the game option map. A value of 1 turns on
	 * the matching widget button in executeCafePlug, and any other value turns it off.
	 */
	private int useCafeVideoRecord = 0;
	private int useCafeScreenshot = 0;
	/**
	 * When this is 1, the SDK-stopped listener shows the widget again after the cafe closes.
	 */
	private int closeAfterOpenCafeWidget = 0;
	
	/**
	 * Static, so the Glink listeners read it when each event fires; a listener set after initCafe
	 * still receives events.
	 */
	private static CallBackListener callBackListener;
	public static void setCallBackListener(CallBackListener callBackListener) {
		// Only the first non-null listener is kept; later calls, even with a different listener,
		// leave it unchanged.
		if( PgpNaver.callBackListener	==	null ) {
			PgpNaver.callBackListener	=	callBackListener;
			if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, Naver > Listener("+PgpNaver.callBackListener+")");
		}
	}
	/** 네이버 카페 콜백리스너 */
	public interface CallBackListener{
		/**
		 * 카페 가입 성공
		 */
		void OnJoinedListener(long guid, int is_guest, String email);
		/**
		 * 카페에 게시물 등록 성공시
		 */
		void OnPostedArticleListener(long guid, int is_guest, String email, int menuId, int articleId, int extra);
		/**
		 * 카페에 댓글 등록 성공시
		 */
		void OnPostedCommentListener(long guid, int is_guest, String email, int articleId);
		/**
		 * 카페에 투표 완료시
		 */
		void OnVotedListener(long guid, int is_guest, String email, int articleId);
		
		/**
		 * Receives the PNG URI produced by screenshot(), which is null when capture or writing
		 * fails.
		 */
		void setOnWidgetScreenshotClickListener(long guid, int is_guest, String path);
		
		/**
		 * Receives the file path Glink reports when a video recording finishes.
		 */
		void setOnRecordFinishListener(long guid, int is_guest, String path);
	}
	
	/**
	 * Same rule as the main listener: once a non-null listener is stored, later calls are ignored.
	 */
	private static CallBackExtendListener callBackExtendListener;
	public static void setCallBackExtendListener(CallBackExtendListener callBackExtendListener) {
		if( PgpNaver.callBackExtendListener	==	null) {
			PgpNaver.callBackExtendListener	=	callBackExtendListener;
			if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, Naver > ExtendListener("+PgpNaver.callBackExtendListener+")");
		}
	}
	/**
	 * Carries Glink lifecycle and banner events, kept apart from the user-action callbacks above.
	 */
	public interface CallBackExtendListener{
		/**
		 * 동영상 녹화 완료 콜백
		 */
		void OnRecordFinishListener();
		
		/**
		 * 카페 시작 리스너
		 */
		void OnSdkStartedListener();
		
		/**
		 * 카페 종료 리스너
		 */
		void OnSdkStoppedListener();
		
		/**
		 * 카페창에서 광고, 공지, 앱 링크 등의 이미지를 클릭시
		 * @param appScheme 클릭한 배너의 앱스킴
		 */
		void OnClickAppSchemeBannerListener(final long guid, final int is_guest, String appScheme);
	}
	
	/**
	 * Holder idiom: the JVM creates the instance lazily and thread-safely on the first getInstance
	 * call.
	 */
	private static class Singleton{
		private static final PgpNaver instance = new PgpNaver();
	}
	
	public static PgpNaver getInstance(){
		return Singleton.instance;
	}
	
	/** 카페 구성 All Setting */
	public void initCafe() {
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PgpNaver initCafe() Start =============");
		
		// If reading throws, fields assigned before the failing key keep their new values and
		// later fields keep their old ones. The method still continues on to Glink init.
		try {
			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();

			/** config util setting */
			if (initGameVO != null && initGameVO.getGameOptionMap() != null && initGameVO.getGameOptionMap().size() > 0) {
				/** 네이버 카페 동영상 녹화 사용여부 */
				useCafeVideoRecord = initGameVO.getGameOptionMap().getInt("android_use_naver_cafe_video_record");
				/** 네이버 카페 스크린샷 사용여부 */
				useCafeScreenshot = initGameVO.getGameOptionMap().getInt("android_use_naver_cafe_screenshot");
				/** 네이버 카페 종료 후 위젯 다시 표시 여부 */
				closeAfterOpenCafeWidget = initGameVO.getGameOptionMap().getInt("android_close_after_open_naver_cafe_widget");
			}

			/** config util setting */
			if (initGameVO != null && initGameVO.getCafeUrlMap() != null && initGameVO.getCafeUrlMap().size() > 0) {
				// These come from the cafe URL map, which is separate from the option map above,
				// so either map can be missing on its own.
				useCafeSdk = initGameVO.getCafeUrlMap().getInt("android_use_naver_cafe_sdk");
				
				cafeId = initGameVO.getCafeUrlMap().getInt("android_naver_cafe_id");
				clientId = initGameVO.getCafeUrlMap().getString("android_naver_client_id");
				clientSecret = initGameVO.getCafeUrlMap().getString("android_naver_client_secret");
				cafeWebUrl = initGameVO.getCafeUrlMap().getString("naver");
			}
		} catch (Exception e) {
			if (Pgmp2Sdk.getInstance().isDebug()) e.printStackTrace();
		}

		/** glink init setting */
		try {
			/** 메인 스레드에서 Glink 초기화 */
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// Posted with zero delay so Glink.init always runs on the main looper. When
					// initCafe itself runs on the main thread, this runnable runs only after
					// initCafe returns.
					try {
						// The fields are read when the runnable executes, so it uses the values
						// assigned earlier in initCafe.
						Glink.init(PgpLink.getCurCtx(), clientId, clientSecret, cafeId);
						isGlinkInitSetting = true;
						if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PgpNaver > GLink.init(). isGlinkInitSetting("+isGlinkInitSetting+")");
					} catch (Exception e) { isGlinkInitSetting = false; }
				}
			}, 0);
		} catch (Exception e) {
			if (Pgmp2Sdk.getInstance().isDebug()) e.printStackTrace();
			isGlinkInitSetting = false;
		}
		
		try {
			// Listeners read callBackListener, callBackExtendListener and closeAfterOpenCafeWidget
			// when each event fires, so a later initCafe with new config still affects them
			// without registering them again.
			if (!isGlinkListenerSetting) {
				/** 카페 시작 리스너 */
				Glink.setOnSdkStartedListener(new Glink.OnSdkStartedListener() {
					@Override
					public void onSdkStarted() {
						if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK,NaverCafe SDK 시작 Listener Callback --- ");
						if (callBackExtendListener != null) callBackExtendListener.OnSdkStartedListener();
					}
				});
				/** 카페 종료 리스너 */
				Glink.setOnSdkStoppedListener(new Glink.OnSdkStoppedListener() {
					@Override
					public void onSdkStopped() {
						if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK,NaverCafe SDK 종료 Listener Callback --- ");
						try {
							/** Cafe Sdk Exit Listener */
							if (closeAfterOpenCafeWidget == 1) {/** 스위핑 다시열기 */ 
								// showNaverCafePlugWidget checks SDK eligibility again, so the
								// widget reopens only while the SDK settings are still complete.
								showNaverCafePlugWidget();	
							} 
							if (callBackExtendListener != null) callBackExtendListener.OnSdkStoppedListener();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				/**
				 * 카페창에서 광고, 공지, 앱 링크 등의 이미지를 클릭시
				 */
				Glink.setOnClickAppSchemeBannerListener(new Glink.OnClickAppSchemeBannerListener() {
					@Override
					public void onClickAppSchemeBanner(String appScheme) {
						if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK,NaverCafe 앱스킴 터치 Listener Callback ---, appScheme : " + appScheme);
						
						try {
							// With no login, an empty LoginVO supplies its default guid and guest
							// flag, so the callback still fires.
							LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();
							if (loginVO == null) loginVO = new LoginVO();

							if (callBackExtendListener != null) callBackExtendListener.OnClickAppSchemeBannerListener(loginVO.getGuid(), loginVO.getIs_guest(), appScheme);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				/** 카페에 가입하면 호출 */
				Glink.setOnJoinedListener(new Glink.OnJoinedListener() {
					public void onJoined() {
						if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK,NaverCafe 가입 Listener Callback ---- 카페에 가입하였습니다. (from listener)");
						
						try {
							// Uses the same empty-LoginVO fallback; the join, article, comment and
							// vote callbacks also receive the login's email.
							LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();
							if (loginVO == null) loginVO = new LoginVO();

							if (callBackListener != null) callBackListener.OnJoinedListener(loginVO.getGuid(), loginVO.getIs_guest(), loginVO.getEmail());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				/** 카페에 게시물 등록시 호출 */
				Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener() {
					public void onPostedArticle(int menuId, int articleId, int extra) {
						String message = String.format("게시글이 작성되었습니다. (from listener, 메뉴: %d)", menuId);
						if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK,NaverCafe 게시글 등록 Listener Callback ----, " + message);
						
						try {
							LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();
							if (loginVO == null) loginVO = new LoginVO();

							// menuId, articleId and extra are passed through from Glink unchanged.
							if (callBackListener != null) callBackListener.OnPostedArticleListener(loginVO.getGuid(), loginVO.getIs_guest(), loginVO.getEmail(), menuId, articleId, extra);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				/** 카페에 댓글 등록시 호출 */
				Glink.setOnPostedCommentListener(new Glink.OnPostedCommentListener() {
					public void onPostedComment(int articleId) {
						String message = String.format("댓글이 작성되었습니다. (from listener, 게시글: %d)", articleId);
						if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK,NaverCafe 댓글 등록 Listener Callback ----, articleId : " + articleId + ", message : " + message);
						
						try {
							LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();
							if (loginVO == null) loginVO = new LoginVO();

							if (callBackListener != null) callBackListener.OnPostedCommentListener(loginVO.getGuid(), loginVO.getIs_guest(), loginVO.getEmail(), articleId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				/** 카페에 투표 완료시 호출 */
				Glink.setOnVotedListener(new Glink.OnVotedListener() {
					public void onVoted(int articleId) {
						String message = String.format("투표가 완료 되었습니다. (from listener, 게시글: %d)", articleId);
						if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK,NaverCafe 투표 완료 Listener Callback ----, articleId : " + articleId + ", message : " + message);
						
						try {
							LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();
							if (loginVO == null) loginVO = new LoginVO();

							if (callBackListener != null) callBackListener.OnVotedListener(loginVO.getGuid(), loginVO.getIs_guest(), loginVO.getEmail(), articleId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				/** 위젯의 스크린샷 버튼을 클릭시 */
				Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
                    @Override
                    public void onScreenshotClick() {
                    	if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, NaverCafe. 위젯 스크린샷(onScreenshotClick)  ");
                    	
                		try {
                			LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();
                			if (loginVO == null) loginVO = new LoginVO();
                			// Captures synchronously from the current activity; the callback is
                			// still invoked when the returned path is null.
                			String path = screenshot(PgpLink.getCurAct());
                			
            				if (callBackListener != null) callBackListener.setOnWidgetScreenshotClickListener(loginVO.getGuid(), loginVO.getIs_guest(), path);
                		} catch (Exception e) {
                			e.printStackTrace();
                		}
                    }
                });
				
				/** 동영상 녹화 완료시 */
				Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
					@Override
					public void onRecordFinished(String path) {
						if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, NaverCafe. 동영상 녹화 완료(onRecordFinished)  ");
						
	            		try {
	            			LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();
	            			if (loginVO == null) loginVO = new LoginVO();
	                		
	        				if (callBackListener != null) callBackListener.setOnRecordFinishListener(loginVO.getGuid(), loginVO.getIs_guest(), path);
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
					}
				});
				// Reached only if every set call above succeeded. A throw leaves the flag false,
				// so the next initCafe retries all registrations.
				isGlinkListenerSetting = true;
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PgpNaver > GLink Listener. isGlinkListenerSetting("+isGlinkListenerSetting+")");
			}
		} catch (Exception e) {
			if(Pgmp2Sdk.getInstance().isDebug()) e.printStackTrace();
			isGlinkListenerSetting = false;
		}
	}
	
	/** 카페 웹페이지 URL 사용 가능 여부 */
	public boolean isUseNaverCafeWebView() {
		// True only for a non-null, non-empty cafeWebUrl; the URL's format is not checked.
		boolean result = false;
		try {
			if (cafeWebUrl != null && !cafeWebUrl.isEmpty()) result = true;
		} catch (Exception e) {}
		return result;		
	}
	
	/** naver cafe sdk 사용 가능 여부 */
	public boolean isUseNaverCafePlugSdk() {
		boolean result = false;
		try {
			// Every condition must hold: API level 16 or higher, useCafeSdk exactly 1, a positive
			// cafeId, and both credentials non-empty. Example: useCafeSdk 1 with cafeId 0 gives
			// false, so openNaverCafeApp falls back to the web view.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN 
					&& useCafeSdk == 1
					&& cafeId > 0
				    && clientId != null && !clientId.isEmpty()
				    && clientSecret != null && !clientSecret.isEmpty()) result = true;
		} catch (Exception e) {}
		return result;		
	}
	
	/** 카페 웹페이지 열기 */
	public void openNaverCafeWebView() {
		/** cafe webview */
		try {
			if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PgpNaver. cafeWebUrl(" + cafeWebUrl + ")");
			
			// If cafeWebUrl is null, toLowerCase throws and the empty catch returns without
			// opening anything; openNaverCafeApp checks isUseNaverCafeWebView first.
			String url = cafeWebUrl;
			// Encrypted app and session data are appended only when the URL contains this host,
			// compared case-insensitively; any other URL opens unchanged.
			if(url.toLowerCase().indexOf("panggame.com") > -1) {
				AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
	            InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
	            LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();
				
	            String app_data = "";
	            String net_data = "";
	            
				JSONObject app_map = new JSONObject();
				app_map.put("appno", appInfoVO.getAppno());
				app_map.put("appkey", appInfoVO.getAppkey());
				app_map.put("netkey", initGameVO.getNetkey());
				app_map.put("locale_code", appInfoVO.getLocale_code());

				JSONObject net_map = new JSONObject();
				// With no login, guid 0 and an empty loginkey are sent.
				net_map.put("guid", (loginVO != null) ? loginVO.getGuid() : 0L);
				net_map.put("loginkey", (loginVO != null) ? loginVO.getLoginkey() : "");
				net_map.put("device_permissions_json", Pgmp2Sdk.getInstance().getDevicePermissionsJSON());

				app_data = AppDataUtils.encryptJson(app_map);
				// The session data is encrypted with the game's netkey, which is also carried
				// inside the app data.
				net_data = NetDataUtils.encryptJson(initGameVO.getNetkey(), net_map);
				
	            // Makes sure a query string exists, because the parameters are always appended
	            // with a leading "&". Example: a URL with no "?" becomes url?&appdata=X&netdata=Y,
	            // while one ending in "?a=1" becomes ?a=1&appdata=X&netdata=Y.
	            if(url.toLowerCase().indexOf("?") > -1){} else {url = url.concat("?");}
	            
	            if(app_data != null && !app_data.isEmpty()) {
	                url = url + "&appdata=" + Utils.urlEncode(app_data);
	            }
	            if(net_data != null && !net_data.isEmpty()) {
	                url = url + "&netdata=" + Utils.urlEncode(net_data);
	            }
			}
			// ACTION_VIEW lets the system choose an app for the URL; the launch needs the current
			// activity from PgpLink.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			PgpLink.getCurAct().startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	/** 카페 위젯 표시(카페 SDK 사용 가능할 때만 작동한다.) */
	public void showNaverCafePlugWidget() {
		// Eligibility is checked here, and executeCafePlug additionally requires Glink init to
		// have completed.
		if (isUseNaverCafePlugSdk()) {
			executeCafePlug(TP_CAFE_PLUG_WIDGET);
		}
		if(Pgmp2Sdk.getInstance().isDebug()) Log.i("PGMP2SDK", "PGMP2SDK, Call showNaverCafePlugWidget(" + (isUseNaverCafePlugSdk()) + ")");
	}
	
	/** 카페 위젯 숨기기 */
	public void hideNaverCafePlugWidget() {
		try {
			// Stops the widget on the current activity without any eligibility check; any
			// exception is swallowed.
			Glink.stopWidget(PgpLink.getCurAct());
			if(Pgmp2Sdk.getInstance().isDebug()) Log.i("PGMP2SDK", "PGMP2SDK, Call hideNaverCafePlugWidget");
		} catch (Exception e) {}
	}
	
	/** 카페 열기 */
	public void openNaverCafeApp() {
		// The SDK takes priority, the web view is used only when the SDK is not usable, and
		// nothing happens when neither is configured.
		if (isUseNaverCafePlugSdk()) {
			// -1 differs from the widget type, so executeCafePlug opens the cafe home.
			executeCafePlug(-1);
			if(Pgmp2Sdk.getInstance().isDebug()) Log.i("PGMP2SDK", "PGMP2SDK, Call openNaverCafeApp");
		} else if(isUseNaverCafeWebView()) {
			openNaverCafeWebView();
			if(Pgmp2Sdk.getInstance().isDebug()) Log.i("PGMP2SDK", "PGMP2SDK, Call openNaverCafeWebView");
		}
	}
	/** 카페 show sdk  */
	private void executeCafePlug(final int widgetType) {
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PgpNaver executeCafePlug. isGlinkInitSetting("+isGlinkInitSetting+")");
		
		try {
			// Skipped silently until the main-thread init runnable in initCafe has succeeded.
			if (isGlinkInitSetting) {
				/** 실행 후 카페가 닫힐 경우 위젯을 다시 표시할지 여부를 설정합니다. */
				Glink.showWidgetWhenUnloadSdk(PgpLink.getCurAct(), true);
				
				/** 사용자가 동영상 녹화 버튼을 클릭할 수 있도록 위젯을 표시할 것인지 여부를 설정합니다. */
				if(useCafeVideoRecord == 1){
					// The widget flags are applied before every start, so values read by a later
					// initCafe take effect on the next open.
					Glink.setUseVideoRecord(PgpLink.getCurAct(), true);
				}
				else{
					Glink.setUseVideoRecord(PgpLink.getCurAct(), false);
				}
				
				/** 사용자가 스크린샷 버튼을 클릭할 수 있도록 위젯을 표시할 것인지 여부를 설정합니다. */
				if(useCafeScreenshot == 1){
					Glink.setUseScreenshot(PgpLink.getCurAct(), true);
				}
				else{
					Glink.setUseScreenshot(PgpLink.getCurAct(), false);
				}
				
				// guid stays 0 when no one is logged in, and the Glink user sync below is skipped
				// for any non-positive guid.
				long guid = 0L;
				if (Pgmp2Sdk.getInstance().isLogined()) { 
					guid = Pgmp2Sdk.getInstance().getLoginVO().getGuid();
				}
				/** 게임 사용자 정보를 Glink에 설정합니다. */
				if (guid > 0) { 
					Glink.syncGameUserId(PgpLink.getCurAct(), String.valueOf(guid)); 
					if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PgpNaver syncGameUserId("+guid+")");
				}
				
				/** "startWidget" : 위젯 실행, "startHome" : 카페 홈 실행 */
				if (widgetType == TP_CAFE_PLUG_WIDGET) {
					// Type 5 (TP_CAFE_PLUG_WIDGET) starts the floating widget; every other value
					// opens the cafe home.
					Glink.startWidget(PgpLink.getCurAct());
				} else {
					Glink.startHome(PgpLink.getCurAct());
				}
			}
		} catch (Exception e) { if (Pgmp2Sdk.getInstance().isDebug()) e.printStackTrace(); }
	}
	
	 /** 네이버 로그인 액티비티 */
	public void openNaverLoginActivity() {
		try {
			// Opens only for a logged-out user, with client API execution enabled and
			// use_app_login equal to 1; otherwise nothing happens.
			if (Pgmp2Sdk.getInstance().isClientApiExecute() && !Pgmp2Sdk.getInstance().isLogined()) {
				InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
				if (initGameVO != null && initGameVO.getNaverApiMap() != null && initGameVO.getNaverApiMap().getInt("use_app_login") == 1) {
					Intent intent = new Intent(PgpLink.getCurCtx(), NaverLoginActivity.class);
					// CLEAR_TOP together with SINGLE_TOP reuses an existing NaverLoginActivity in
					// the task, clearing the activities above it, instead of stacking a second
					// one.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("apiName", "naver_login.jsp");
					// Both login launches use request code 501; the apiName extra is what tells
					// them apart.
					PgpLink.getCurAct().startActivityForResult(intent, 501);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	 /** (게스트 => 네이버 계정 전환) 네이버 로그인 액티비티 */
	public void openUpgradeGuestToNaverLoginActivity() {
		try {
			// Same launch as openNaverLoginActivity, except that it requires a logged-in user and
			// sends a different apiName.
			if (Pgmp2Sdk.getInstance().isClientApiExecute() && Pgmp2Sdk.getInstance().isLogined()) {
				InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
				if (initGameVO != null && initGameVO.getNaverApiMap() != null && initGameVO.getNaverApiMap().getInt("use_app_login") == 1) {
					Intent intent = new Intent(PgpLink.getCurCtx(), NaverLoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("apiName", "upgrade_guest_to_naver.jsp");
					PgpLink.getCurAct().startActivityForResult(intent, 501);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * 네이버 계정 로그인 api
	 * @param data_json 네이버 계정 접근 토큰 정보 json
	 */
	public PgmpApiResultVO naverLoginApi(final JSONObject data_json) {
		// Returns an empty result when a precondition fails: client API off, already logged in, or
		// data_json null or empty. It also returns that empty object if an exception is thrown
		// before the response is parsed.
		PgmpApiResultVO apiVO = new PgmpApiResultVO();
		try {
			if (Pgmp2Sdk.getInstance().isClientApiExecute() && !Pgmp2Sdk.getInstance().isLogined() && data_json != null && data_json.size() > 0) {
				AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
				InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();

	            String app_data = "";
	            String net_data = "";
	            
				JSONObject app_map = new JSONObject();
				app_map.put("appno", appInfoVO.getAppno());
				app_map.put("appkey", appInfoVO.getAppkey());
				app_map.put("netkey", initGameVO.getNetkey());
				
				JSONObject net_map = new JSONObject();
				net_map.put("data_json", data_json);
				net_map.put("android_id", appInfoVO.getAndroid_id());
				net_map.put("config_notify", appInfoVO.getConfig_notify());
				net_map.put("pushid", appInfoVO.getPushid());
				net_map.put("market_type", appInfoVO.getMarket_type());
				net_map.put("game_ver", appInfoVO.getGame_ver());
				net_map.put("device_model", appInfoVO.getDevice_model());
				app_data = AppDataUtils.encrypt(app_map);
				net_data = NetDataUtils.encryptJson(initGameVO.getNetkey(), net_map);

				// The server URL lookup and the request both use the API connect timeout.
				String url = Pgmp2Sdk.getInstance().getPGPSeverURL(Pgmp2Sdk.getInstance().getPGPApiConnectTimeout());
				String result = Pgmp2Sdk.getInstance().getResponseData(url, "pgmp/api/client/naver_login.jsp", Pgmp2Sdk.getInstance().getPGPApiConnectTimeout(), app_data, net_data);

				// If parsing yields null, both branches are skipped and null is returned.
				apiVO = Pgmp2Sdk.getInstance().apiResponseToJSONObject(result);
				if (apiVO != null && apiVO.getResponseMap() != null) {
					// Code 1 means success, and setLoginCompleteVO's result replaces the returned
					// object. Any other code deletes the stored login before reporting the error.
					if (apiVO.getCode() == 1) {
						apiVO = Pgmp2Sdk.getInstance().setLoginCompleteVO(apiVO);
					} else {
						Pgmp2Sdk.getInstance().deleteLoginVO();
						Pgmp2Sdk.getInstance().apiErrorResult(apiVO);
					}
				}
			}
		} catch (Exception e) { e.printStackTrace();}
		return apiVO;
	}
	/**
	 * 게스트 계정 네이버 계정변경 api
	 * @param upgrade_data_json 게스트 데이터를 네이버 계정정보와 연결할수 있는 upgrade 계정 정보 json
	 */
	public PgmpApiResultVO upgradeGuestToNaver(final JSONObject upgrade_data_json) {
		// Requires a logged-in user and a non-empty upgrade_data_json; otherwise the empty result
		// is returned.
		PgmpApiResultVO apiVO = new PgmpApiResultVO();
		try {
			if (Pgmp2Sdk.getInstance().isClientApiExecute() && Pgmp2Sdk.getInstance().isLogined() && upgrade_data_json != null && upgrade_data_json.size() > 0) {
				AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
				InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
				LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();

	            String app_data = "";
	            String net_data = "";
	            
				JSONObject app_map = new JSONObject();
				app_map.put("appno", appInfoVO.getAppno());
				app_map.put("appkey", appInfoVO.getAppkey());
				app_map.put("netkey", initGameVO.getNetkey());
				
				JSONObject net_map = new JSONObject();
				// guid and loginkey are read without a null check, relying on the isLogined test
				// above.
				net_map.put("guid", loginVO.getGuid());
				net_map.put("loginkey", loginVO.getLoginkey());
				net_map.put("android_id", appInfoVO.getAndroid_id());
				net_map.put("market_type", appInfoVO.getMarket_type());
				net_map.put("game_ver", appInfoVO.getGame_ver());
				net_map.put("device_model", appInfoVO.getDevice_model());
				net_map.put("upgrade_data_json", upgrade_data_json);
				app_data = AppDataUtils.encryptJson(app_map);
				net_data = NetDataUtils.encryptJson(initGameVO.getNetkey(), net_map);

				String url = Pgmp2Sdk.getInstance().getPGPSeverURL(Pgmp2Sdk.getInstance().getPGPApiConnectTimeout());
				String result = Pgmp2Sdk.getInstance().getResponseData(url, "pgmp/api/client/upgrade_guest_to_naver.jsp", Pgmp2Sdk.getInstance().getPGPApiConnectTimeout(), app_data, net_data);

				apiVO = Pgmp2Sdk.getInstance().apiResponseToJSONObject(result);
				if (apiVO != null && apiVO.getResponseMap() != null) {
					// Unlike naverLoginApi, success changes no stored login state here; only codes
					// other than 1 are passed to apiErrorResult.
					if (apiVO.getCode() != 1) {
						Pgmp2Sdk.getInstance().apiErrorResult(apiVO);
					}
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
		return apiVO;
	}
	/** 현재 화면을 PNG 이미지로 저장. 반환값 : 저장된 파일의 URI (files/screenshot{현재시간}.png) */
	public String screenshot(Activity activty) {
		String result = null;	
		try {
	        // The root view of the content view covers the whole window, so the image includes
	        // everything drawn in it.
	        View v = activty.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
	        if(v != null) {
	            v.setDrawingCacheEnabled(true);
	            v.buildDrawingCache(true);
	            // getDrawingCache can return null, for example when the view is too large for the
	            // cache.
	            Bitmap bitmap = v.getDrawingCache(true);

	            // Millisecond timestamps keep repeated captures from colliding, for example
	            // screenshot1234.png in the app's private files directory.
	            String filename = "screenshot" + System.currentTimeMillis() + ".png";
	            File f = new File(activty.getFilesDir(), filename);
	            // createNewFile returns false when the file already exists; the stream below
	            // overwrites it either way.
	            f.createNewFile();

	            OutputStream outStream = new FileOutputStream(f);
	            // The URI is returned only for a written PNG; with no drawing cache (null bitmap)
	            // or a failed write the result stays null.
	            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream))
	            	result = f.toURI().toString();
	            outStream.close();
	            // Drawing cache is turned off unless an IOException ends the method early.
	            v.setDrawingCacheEnabled(false);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		return result;    
	}
	/**
	 * Captures the activity that PgpLink currently tracks and returns the same URI, or null on
	 * failure.
	 */
	public String screenshot() { return screenshot(PgpLink.getCurAct()); }
}
