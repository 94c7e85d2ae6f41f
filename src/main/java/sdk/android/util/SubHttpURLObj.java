/*
 * Offers synchronous wrappers around SubAsyncTaskObj: a connectivity check, a GET of text, a JSON
 * POST and an image download. Each wrapper builds a task with the matching request type and starts
 * it. It then blocks on get() for up to the same timeout used for connecting. The result comes
 * from the task's callback fields only when the task returned "y". Afterwards the wrapper nulls
 * those fields on the task.
 */
package sdk.android.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.model.InitGameVO;

/**
 * This class is used to make the network communication.
 */
public class SubHttpURLObj {


	/**
	 * Returns true only when the probe got status 200, or when the check is switched off; a "n"
	 * result, a timeout or any exception gives false.
	 */
	public boolean isConnected(String fullUrl, int timeout){
		boolean sw = false;
		SubAsyncTaskObj subAsyncTaskObj = null;
		int isCheckConnected = 1;

		try{
			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();

			if(initGameVO != null && initGameVO.getGoogleApiMap() != null){
				// A missing InitGameVO or map keeps the default of 1, which means the probe runs;
				// any other stored value skips the network and reports connected.
				isCheckConnected = initGameVO.getGoogleApiMap().getInt("is_check_connected");
			}

			if(isCheckConnected == 1){
				subAsyncTaskObj = new SubAsyncTaskObj(1, fullUrl, timeout, "PGP", null);
				// get() blocks the calling thread; the task's connect timeout and this wait share
				// one value. With 3000, for example, a slow response surfaces here as a
				// TimeoutException after 3000 ms and is caught below.
				String valueSw = subAsyncTaskObj.execute().get(timeout, TimeUnit.MILLISECONDS);

				if(valueSw != null && valueSw.equals("y") == true){
					sw = subAsyncTaskObj.callBackIsConnection;
				}
			}
			else{
				sw = true;
			}

			if(Pgmp2Sdk.getInstance().isDebug() == true){
				Log.d("PGMP2SDK", "PGMP2SDK, SubHttpURLObj. isConnected(). sw("+sw+"), is_check_connected("+isCheckConnected+"), fullUrl("+fullUrl+")");
			}
		}
		catch(Exception e){
			if(Pgmp2Sdk.getInstance().isDebug() == true){
				e.printStackTrace();
			}
			Log.e("PGMP2SDK", "PGMP2SDK, SubHttpURLObj > isConnected()");
			sw = false;
		}
		finally{
			// This clears the task's result fields even on the success path. It is harmless
			// because the return value was already read before this finally block runs.
			if(subAsyncTaskObj != null){
				subAsyncTaskObj.callBackResponseData = null;
				subAsyncTaskObj.callBackBitmap = null;
			}
		}

		return sw;
	}


	/**
	 * Returns the body on success, which may be "" for a non-200 answer, null when the task
	 * returned "n", and "" when the wait times out or throws.
	 */
	public String read(String fullUrl, int timeout, String userAgent){
		SubAsyncTaskObj subAsyncTaskObj = null;

		try{
			if(userAgent == null){
				userAgent = "PGP";
			}

			subAsyncTaskObj = new SubAsyncTaskObj(11, fullUrl, timeout, userAgent, null);
			String valueSw = subAsyncTaskObj.execute().get(timeout, TimeUnit.MILLISECONDS);
			if(valueSw != null && valueSw.equals("y") == true){
				return subAsyncTaskObj.callBackResponseData;
			}
			return null;
		}
		catch(Exception e){
			if(Pgmp2Sdk.getInstance().isDebug() == true){
				e.printStackTrace();
			}
			Log.e("PGMP2SDK", "PGMP2SDK, SubHttpURLObj > read()");
		}
		finally{
			if(subAsyncTaskObj != null){
				subAsyncTaskObj.callBackResponseData = null;
				subAsyncTaskObj.callBackBitmap = null;
			}
		}

		return "";
	}


	/**
	 * Same outcomes as read, except that a non-200 status comes back as "-3", and an error
	 * swallowed inside the task can yield null or "" with a "y" result.
	 */
	public String sendPostBody(String fullUrl, int timeout, String userAgent, String data){
		SubAsyncTaskObj subAsyncTaskObj = null;

		try{
			if(userAgent == null){
				userAgent = "PGP";
			}

			subAsyncTaskObj = new SubAsyncTaskObj(22, fullUrl, timeout, userAgent, data);
			String valueSw = subAsyncTaskObj.execute().get(timeout, TimeUnit.MILLISECONDS);
			if(valueSw != null && valueSw.equals("y") == true){
				return subAsyncTaskObj.callBackResponseData;
			}
			return null;
		}
		catch(Exception e){
			if(Pgmp2Sdk.getInstance().isDebug() == true){
				e.printStackTrace();
			}
			Log.e("PGMP2SDK", "PGMP2SDK, SubHttpURLObj > sendPostBody()");
		}
		finally{
			if(subAsyncTaskObj != null){
				subAsyncTaskObj.callBackResponseData = null;
				subAsyncTaskObj.callBackBitmap = null;
			}
		}

		return "";
	}



	/**
	 * Returns null for a "n" result, a timeout or an exception, and also when the task succeeded
	 * but the image could not be decoded.
	 */
	public Bitmap getBitmap(String fullUrl, int timeout){
		SubAsyncTaskObj subAsyncTaskObj = null;

		try{
			subAsyncTaskObj = new SubAsyncTaskObj(99, fullUrl, timeout, "PGP", null);
			String valueSw = subAsyncTaskObj.execute().get(timeout, TimeUnit.MILLISECONDS);
			if(valueSw != null && valueSw.equals("y") == true){
				return subAsyncTaskObj.callBackBitmap;
			}
		}
		catch(Exception e){
			if(Pgmp2Sdk.getInstance().isDebug() == true){
				e.printStackTrace();
			}
			Log.e("PGMP2SDK", "PGMP2SDK, SubHttpURLObj > getBitmap()");
		}
		finally{
			if(subAsyncTaskObj != null){
				subAsyncTaskObj.callBackResponseData = null;
				subAsyncTaskObj.callBackBitmap = null;
			}
		}

		return null;
	}

}
