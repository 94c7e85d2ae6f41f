/*
 * Handles navigation and errors for an SDK WebView. SSL errors show an alert dialog. sms and tel
 * links, plus URLs that Pgmp2Sdk or the popup list mark, leave the view as Intents started through
 * the stored Context; every other URL is loaded back into the same view. The popup list given to
 * the constructor is read again on each navigation by isNewAppUrl. Debug logging, cache clearing
 * and URL classification all follow the Pgmp2Sdk singleton.
 */
package sdk.panggame.ui.xml;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fororojar.util.DataMap;

import java.util.List;

import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;

/**
 * SDK 웹뷰에서 사용하는 WebViewClient 입니다.
 */
public class PgmpWebViewClient extends WebViewClient {
	/**
	 * Used both to build the SSL alert dialog and to start every outgoing Intent, so it has to be
	 * able to do both when a callback fires.
	 */
	private Context curCtx = null;
	
	/**
	 * new app 팝업 리스트.
	 */
	private List<DataMap> popupListMap = null;
	
	public PgmpWebViewClient(Context curCtx, List<DataMap> popupListMap) {
		// References are stored as given; a null popup list is tolerated because isNewAppUrl
		// checks for it.
		this.curCtx = curCtx;
		this.popupListMap = popupListMap;
	}
	
	/* SslError 발생 시 사용자에게 알리고, 어느 답이든 페이지 로드를 취소한다 */
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		try{
			String ment = "신뢰할 수 있는 인증 기관에서 발급한 인증서가 아닙니다. 이동하시겠습니까?";
			
			StringBuffer sb = null;
			
	        // The four named primary errors share one first line and any other code gets a
	        // different one. Every branch assigns sb, so the check below always replaces the
	        // initial text; for example SSL_EXPIRED gives the untrusted line plus the trailing
	        // question.
	        switch (error.getPrimaryError()) {
	            case SslError.SSL_UNTRUSTED: {
	            	sb = new StringBuffer();
	            	sb.append("이 사이트의 보안 인증서는 신뢰할 수 없습니다.\n");
	            } break;
	            
	            case SslError.SSL_EXPIRED: {
	            	sb = new StringBuffer();
	            	sb.append("이 사이트의 보안 인증서는 신뢰할 수 없습니다.\n");
	            } break;

	            case SslError.SSL_IDMISMATCH: {
	            	sb = new StringBuffer();
	            	sb.append("이 사이트의 보안 인증서는 신뢰할 수 없습니다.\n");
	            } break;

	            case SslError.SSL_NOTYETVALID: {
	            	sb = new StringBuffer();
	            	sb.append("이 사이트의 보안 인증서는 신뢰할 수 없습니다.\n");
	            } break;

	            default: {
	            	sb = new StringBuffer();
	            	sb.append("보안 인증서에 오류가 있습니다.\n");
	            } break;
	        }
		        
	        if (sb != null) {
	        	ment = sb.toString();
	        	ment = ment + "신뢰할 수 있는 인증 기관에서 발급한 인증서가 아닙니다. 이동하시겠습니까?";
	        }
	        
			if (Pgmp2Sdk.getInstance().isDebug()) {
				Log.d("PGMP2SDK", "PgmpWebViewClient. onReceivedSslError(). SslError(" + ment + ")");
			}
			
	        // If building or showing the dialog throws, the catch below only prints in debug mode
	        // and the handler is not called.
	        final AlertDialog.Builder builder = new AlertDialog.Builder(curCtx);
	        
	        builder.setMessage(ment);
	        
	        builder.setPositiveButton("continue", 
	                new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                handler.cancel();
		            }
	        });
	        
	        builder.setNegativeButton("cancel", 
	                new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                handler.cancel();
		            }
	        });
	        
	        final AlertDialog dialog = builder.create();
	        
	        dialog.show();
		}catch(Exception e) {
			if (Pgmp2Sdk.getInstance().isDebug()) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every path returns true, so the WebView never loads a URL itself; in-app pages are loaded
	 * explicitly with view.loadUrl. A null url throws at startsWith, which is caught, and still
	 * returns true.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try{
			if (url.startsWith("sms:")) { // 문자 발송 처리
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse(url));
				curCtx.startActivity(intent);
				return true;
			}
			// Matched on the bare prefix "tel", so any URL starting with those letters goes to the
			// dialer.
			if (url.startsWith("tel")) { // 전화 발송 처리
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				curCtx.startActivity(intent);
				return true;
			}

			/* 페이스북 예외 처리 */
			if (Pgmp2Sdk.getInstance().isFaceBookURL(url)) {
				// If no app handles the converted scheme URL, startActivity throws and the catch
				// retries with the original URL; a second failure falls through to the outer
				// catch.
				try {
					/* 페이스북 앱에서 바로 인식 가능한 URI 로 치환 start */
					Uri uri = Uri.parse(Pgmp2Sdk.getInstance().getFaceBookAppSchemURL(url));

					Intent intent = new Intent(Intent.ACTION_VIEW, uri);

					curCtx.startActivity(intent);
					/* 페이스북 앱에서 바로 인식 가능한 URI 로 치환 end */
				} catch (Exception e) {
					/* 페이스북 앱에서 바로 인식 불가능 시에 URI 로 처리 start */
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);

					curCtx.startActivity(intent);
					/* 페이스북 앱에서 바로 인식 불가능 시에 URI 로 처리 end */
				}
				return true;
			}

			// Either check sends the URL to an external ACTION_VIEW handler instead of the
			// WebView.
			if (Pgmp2Sdk.getInstance().isNewAppToURI(url) || isNewAppUrl(url)) {
				/* new app 서비스 처리를 위한 view 처리 */
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(url));
				curCtx.startActivity(intent);
			}
			else {
				view.loadUrl(url);
			}
			
			return true;
		}catch(Exception e){
			if(Pgmp2Sdk.getInstance().isDebug()) e.printStackTrace();
		}
		
		return true;
	}
	
	@Override
    public void onPageFinished (WebView view, String url) {
		try{
			/* 캐쉬 사용 여부 처리 */
			if (view != null) {
				// When the flag is set, cache and history are wiped after every finished page;
				// super still runs in finally even if clearing throws.
				if (Pgmp2Sdk.getInstance().isNotUseWebViewCaChe()) {
					view.clearCache(true);
					view.clearHistory();
				}
			}
		}catch(Exception e){
			if(Pgmp2Sdk.getInstance().isDebug()) e.printStackTrace();
		}finally{
			super.onPageFinished(view, url);
		}
	}
	
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm){
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	/**
	 * url 이 is_newapp 으로 지정된 팝업의 link_url 로 시작하는지 확인한다.
	 */
	private boolean isNewAppUrl(String url) {
		boolean retVal = false;
		
		try {
			
			// A null or empty url returns false. The loop returns true for the first entry with
			// is_newapp equal to 1 whose link_url is a prefix of url. For example, link_url "/ev"
			// matches url "/ev/1", and entries with is_newapp 0 are skipped.
			if (url != null && !url.isEmpty()) {
				if (popupListMap != null && popupListMap.size() > 0) {
					/* new app 서비스 처리를 위한 view 처리 */
					for (int i = 0; i < popupListMap.size(); i++) {
						String linkUrl = popupListMap.get(i).getString("link_url");
						int isNewApp = popupListMap.get(i).getInt("is_newapp");
						
						if (isNewApp == 1) {
							if (linkUrl != null && !linkUrl.isEmpty() && url.startsWith(linkUrl)) {
								retVal = true;
								break;
							}
						}
					}
				}
			}
			
		} catch (Exception e) {
			// An exception from reading an entry ends the scan, and false is returned because the
			// loop breaks as soon as a match sets true.
			e.printStackTrace();
		}
		
		return retVal;
	}
}
