/*
 * Runs one HTTP or HTTPS request on an AsyncTask background thread and leaves the outcome in
 * public fields for the caller to read. The constructor fixes a numeric request type, URL,
 * timeout, user agent and body. doInBackground then picks httpConnet or sslConnet by URL scheme,
 * and each runs the branch for that request type. The returned "y" or "n" only says whether the
 * request path ran without an uncaught exception. Whether the server answered with 200, and what
 * it sent, is carried in callBackIsConnection, callBackResponseData or callBackBitmap.
 */
package sdk.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import sdk.AndroidConfig;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;

/**
 * This class is used to make the network communication.
 */
public class SubAsyncTaskObj extends AsyncTask<Void, Integer, String>{

	/**
	 * Selects the branch in httpConnet and sslConnet: 1 is a POST probe, 11 a GET that reads the
	 * body, 22 a JSON POST, 99 an image download; any other value does no request at all.
	 */
	private int requestType = 0;
	private String fullUrl = null;
	/**
	 * Connect timeout in milliseconds, passed to setConnectTimeout; it does not bound the time
	 * spent reading the response.
	 */
	private int timeout = 0;
	private String userAgent = null;
	private String data = null;
	/**
	 * Result fields, written on the background thread and read by the caller once the task's
	 * result is available; which one is set depends on requestType.
	 */
	public boolean callBackIsConnection = false;
	public String callBackResponseData = null;
	public Bitmap callBackBitmap = null;

	/**
	 * Sticky per task: once the anonymous HostnameVerifier has set it to true, later verify calls
	 * skip the host list check.
	 */
	private boolean isHostnameVerifier = false;


	/**
	 * Non-empty strings are trimmed, while null and "" are stored unchanged, so doInBackground
	 * still sees a null or empty URL and returns "n".
	 */
	public SubAsyncTaskObj(int requestType, String fullUrl, int timeout, String userAgent, String data) {

		this.requestType = requestType;
		if(fullUrl != null && fullUrl.isEmpty() == false){
			fullUrl = fullUrl.trim();
		}
		this.fullUrl = fullUrl;
		this.timeout = timeout;
		if(userAgent != null && userAgent.isEmpty() == false){
			userAgent = userAgent.trim();
		}
		this.userAgent = userAgent;
		if(data != null && data.isEmpty() == false){
			data = data.trim();
		}
		this.data = data;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String sw = "n";

		try{
			// A task cancelled before it starts, or one with a null or empty URL, makes no request
			// and returns "n"; a malformed URL throws and is caught below, also giving "n".
			if(this.isCancelled() == false && this.fullUrl != null && this.fullUrl.isEmpty() == false){
				URL url = new URL(this.fullUrl);

				// The scheme check ignores case, so "HTTPS" also goes through sslConnet; every
				// other scheme goes to httpConnet.
				if(url.getProtocol().equalsIgnoreCase("https") == true){
					sw = sslConnet(url);
				}
				else{
					sw = httpConnet(url);
				}
			}
		}
		catch(Exception e){
			if(Pgmp2Sdk.getInstance().isDebug() == true){
				e.printStackTrace();
			}
			Log.e("PGMP2SDK", "PGMP2SDK, SubAsyncTaskObj > doInBackground. tp("+requestType+")");
			sw = "n";
		}

		return sw;
	}


	@Override
	protected void onProgressUpdate(Integer... progress){

	}


	@Override
	protected void onPostExecute(String result){
		this.cancel(true);
	}

	@Override
	protected void onCancelled(){
		super.onCancelled();
	}


	/**
	 * Returns "y" when the chosen branch finishes without an uncaught exception, even when the
	 * server's status is not 200, and "n" otherwise; the connection is always disconnected in
	 * finally.
	 */
	private String httpConnet(URL url){
		String sw = "n";
		HttpURLConnection httpURLConnection = null;

		try{
			httpURLConnection = (HttpURLConnection)url.openConnection();

			httpURLConnection.setConnectTimeout(timeout);
			httpURLConnection.setRequestProperty("User-Agent", userAgent);

			// The probe sends no body; only the status code is kept.
			if(this.requestType == 1){
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");

				httpURLConnection.connect();
				// Only exactly 200 counts, so a 204 or a redirect status left unfollowed gives
				// false while the method still returns "y".
				if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
					this.callBackIsConnection = true;
				}
				else{
					this.callBackIsConnection = false;
				}
			}
			else if(this.requestType == 11){
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");

				httpURLConnection.connect();
				// Reset to "" before the status check, so a non-200 answer leaves an empty string
				// rather than null.
				this.callBackResponseData = "";
				if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
					BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
					StringBuffer sb = new StringBuffer();

					String input = null;
					// readLine drops line terminators, so a body of "a\nb" is stored as "ab".
					while ((input = br.readLine()) != null) {
						sb.append(input);
					}
					br.close();

					this.callBackResponseData = sb.toString();
				}
			}
			else if(this.requestType == 22){
				DataOutputStream dos = null;
				try {
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setUseCaches(false);
					httpURLConnection.setRequestProperty("Content-Type", "Application/json");
					httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");

					httpURLConnection.connect();
					dos = new DataOutputStream(httpURLConnection.getOutputStream());
					// A null body still opens and flushes the output stream, sending an empty
					// request body.
					if(this.data != null){
						dos.write(this.data.getBytes("UTF-8"));
					}
					dos.flush();

					this.callBackResponseData = "";
					if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
						BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
						StringBuffer sb = new StringBuffer();

						String input = null;
						while ((input = br.readLine()) != null) {
							sb.append(input);
						}
						br.close();

						this.callBackResponseData = sb.toString();
					}
					else{
						// "-3" marks a non-200 status and is passed back through sendPostBody
						// unchanged.
						this.callBackResponseData = "-3";
					}
				} catch (Exception e) {
					// This inner catch swallows the error, so execution reaches sw = "y".
					// callBackResponseData is then null if the failure came before it was reset,
					// or "" if it came during reading.
					if(Pgmp2Sdk.getInstance().isDebug() == true){
						e.printStackTrace();
					}
					Log.e("PGMP2SDK", "PGMP2SDK, SubAsyncTaskObj > httpConnet. tp("+requestType+")");
				} finally {
					if(dos != null){
						dos.close();
					}
				}
			}
			else if(this.requestType == 99){
				// getInputStream connects implicitly; there is no explicit connect() and no status
				// check in this branch.
				InputStream is = httpURLConnection.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				// decodeStream returns null for data it cannot decode, and the method still
				// returns "y", so callers can receive a null bitmap.
				this.callBackBitmap = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			}

			// Also reached by an unrecognised requestType, which never connects.
			sw = "y";
		}
		catch(Exception e){
			if(Pgmp2Sdk.getInstance().isDebug() == true){
				e.printStackTrace();
			}
			Log.e("PGMP2SDK", "PGMP2SDK, SubAsyncTaskObj > httpConnet. tp("+requestType+")");
			sw = "n";
		}
		finally{
			if(httpURLConnection != null){
				httpURLConnection.disconnect();
			}
		}

		return sw;
	}


	/**
	 * Mirrors httpConnet branch for branch; the differences are that it installs the socket
	 * factory and attaches a hostname verifier before the connection is configured.
	 */
	private String sslConnet(URL url){
		String sw = "n";
		HttpsURLConnection httpsURLConnection = null;
		// Runs on every HTTPS request and replaces the process-wide default factory, which affects
		// HttpsURLConnections created later anywhere in the app.
		installDefaultSocketFactory();

		try{
			httpsURLConnection = (HttpsURLConnection)url.openConnection();
			// Accepts a host only if it passes the configured allow list and the platform's
			// default verifier passes the session as well.
			httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					if(isHostnameVerifier == false){
						// An empty AndroidConfig.HostnameVerifierHostArr lets every host pass the
						// list check; otherwise the host must equal a trimmed entry, ignoring
						// case.
						if(AndroidConfig.HostnameVerifierHostArr.length > 0){
							for(int i=0; i<AndroidConfig.HostnameVerifierHostArr.length; i++){
								if(hostname.equalsIgnoreCase(AndroidConfig.HostnameVerifierHostArr[i].trim()) == true){
									isHostnameVerifier = true;
									break;
								}
							}
						}
						else{
							isHostnameVerifier = true;
						}
					}

					if(Pgmp2Sdk.getInstance().isDebug() == true){
						Log.d("PGMP2SDK", "httpsURLConnection.setHostnameVerifier. isHostnameVerifier ("+isHostnameVerifier+"), hostname("+hostname+"), sslSession("+session.getCipherSuite()+")");
					}

					// the certificate must also match the host
					return isHostnameVerifier && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			});

			// From here the steps match httpConnet: the same per-type branches, the same "-3" and
			// "" conventions, and the same "y"/"n" result.
			httpsURLConnection.setConnectTimeout(timeout);
			httpsURLConnection.setRequestProperty("User-Agent", userAgent);

			if(this.requestType == 1){
				httpsURLConnection.setDoOutput(true);
				httpsURLConnection.setRequestMethod("POST");
				httpsURLConnection.setRequestProperty("Accept-Charset", "UTF-8");

				httpsURLConnection.connect();
				if(httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
					this.callBackIsConnection = true;
				}
				else{
					this.callBackIsConnection = false;
				}
			}
			else if(this.requestType == 11){
				httpsURLConnection.setDoOutput(true);
				httpsURLConnection.setRequestMethod("GET");
				httpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				httpsURLConnection.setRequestProperty("Accept-Charset", "UTF-8");

				httpsURLConnection.connect();
				this.callBackResponseData = "";
				if(httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
					BufferedReader br = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream(), "UTF-8"));
					StringBuffer sb = new StringBuffer();

					String input = null;
					while ((input = br.readLine()) != null) {
						sb.append(input);
					}
					br.close();

					this.callBackResponseData = sb.toString();
				}
			}
			else if(this.requestType == 22){
				DataOutputStream dos = null;
				try {
					httpsURLConnection.setDoOutput(true);
					httpsURLConnection.setRequestMethod("POST");
					httpsURLConnection.setUseCaches(false);
					httpsURLConnection.setRequestProperty("Content-Type", "Application/json");
					httpsURLConnection.setRequestProperty("Accept-Charset", "UTF-8");

					httpsURLConnection.connect();
					dos = new DataOutputStream(httpsURLConnection.getOutputStream());
					if(this.data != null){
						dos.write(this.data.getBytes("UTF-8"));
					}
					dos.flush();

					this.callBackResponseData = "";
					if(httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
						BufferedReader br = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream(), "UTF-8"));
						StringBuffer sb = new StringBuffer();

						String input = null;
						while ((input = br.readLine()) != null) {
							sb.append(input);
						}
						br.close();

						this.callBackResponseData = sb.toString();
					}
					else{
						this.callBackResponseData = "-3";
					}
				} catch (Exception e) {
					if(Pgmp2Sdk.getInstance().isDebug() == true){
						e.printStackTrace();
					}
					Log.e("PGMP2SDK", "PGMP2SDK, SubAsyncTaskObj > sslConnet. tp("+requestType+")");
				} finally {
					if(dos != null){
						dos.close();
					}
				}
			}
			else if(this.requestType == 99){
				// As in httpConnet, a response that cannot be decoded leaves callBackBitmap null
				// with sw still "y".
				InputStream is = httpsURLConnection.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				this.callBackBitmap = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			}

			sw = "y";
		}
		catch(Exception e){
			if(Pgmp2Sdk.getInstance().isDebug() == true){
				e.printStackTrace();
			}
			Log.e("PGMP2SDK", "PGMP2SDK, SubAsyncTaskObj > sslConnet. tp("+requestType+")");
			sw = "n";
		}
		finally{
			if(httpsURLConnection != null){
				httpsURLConnection.disconnect();
			}
		}

		return sw;
	}


	/**
	 * Builds a TLS context from the platform's default key and trust managers and installs its
	 * socket factory as the HttpsURLConnection default.
	 */
	private void installDefaultSocketFactory(){
		try {
			// default trust managers of the platform
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());
			javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		}
		catch(Exception e) {
			// On failure the previous default factory stays in place and the request still
			// proceeds.
			e.printStackTrace();
		}
	}

}
