/*
 * Hosts the Unity player and bridges it to native services. onCreate starts crash reporting, the
 * KRSdk singleton and the voice engine, logs the app start, and configures the shared ImagePicker
 * for single, cropped picks. The public methods take plain strings, usually JSON text read by
 * Utils.parseJson into a map, and forward the values to KRSdk.Inst(), CrashReport or platform
 * services. They return booleans as the text "TRUE" or "FALSE". Results go back to Unity through
 * UnitySendMessage to the object "PatcherMain": a cropped image path via OnCropImage, and archive
 * extraction progress and completion via UnZipCallback. Extraction runs on its own thread and
 * reports through two counter fields.
 */
package com.kr.ztjy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.kr.ztjy.facebook.KRSdk;
import com.kr.ztjy.utils.LogMan;
import com.kr.ztjy.utils.Utils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity
{	
	/**
	 * Set to this activity in onCreate. The crash report setters, GetMacAddr, the signal, battery
	 * and vibration getters, and the IMEI lookup read it, so they need onCreate to have run first.
	 */
	private Context currentContext;
	/**
	 * Request code for the picker started by SelectHeadPictureFromFile. onActivityResult forwards
	 * a picked image to Unity only when the result carries this code.
	 */
	private static final int REQUEST_CODE_CROP = 501;
	private ImagePicker imagePicker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		currentContext = this;

		// Crash reporting is initialised before the SDK and voice engine, so it is already running
		// while they start.
		InitBugly();
		InitKRSDK();
		InitGVoice();

		KRSdk.Inst().retention("App_Start");
		KRSdk.Inst().UpdateAppFirstStartStatus("App_Start");

		// 图片选择器初始化
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
		imagePicker.setShowCamera(false);                     //显示拍照按钮
		imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
		imagePicker.setFocusWidth(600);                       //裁剪框的宽度。单位像素
		imagePicker.setFocusHeight(600);                      //裁剪框的高度。单位像素
		// The 600 by 600 crop box is saved at 300 by 300, so the stored image is half the box side
		// in each direction.
		imagePicker.setOutPutX(300);                          //保存文件的宽度。单位像素
		imagePicker.setOutPutY(300);                          //保存文件的高度。单位像素
		// Single-pick mode matches the single-item check in onActivityResult.
		imagePicker.setMultiMode(false);
	}

	private void InitGVoice()
	{
		// When getInstance gives null, the voice engine is not initialised and no error is raised.
		if (GCloudVoiceEngine.getInstance() != null)
		{
			GCloudVoiceEngine.getInstance().init(this.getApplicationContext(), this);
		}
	}

	private void InitBugly()
	{
		Context context = getApplicationContext();
		CrashReport.initCrashReport(context);		
		CrashReport.enableBugly(true);
	}

	private void InitKRSDK()
	{
		KRSdk.Inst().OnCreate(this, this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The SDK is told after the Unity player has paused; onResume uses the same order.
		KRSdk.Inst().onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		KRSdk.Inst().onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// super.onKeyDown always runs first, but its return value is discarded. What this method
		// returns comes from the volume branch or from KRSdk.
		super.onKeyDown(keyCode, event);
		
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		if (audioManager != null)
		{
			// Volume keys adjust STREAM_MUSIC and show the system volume bar. Returning true
			// consumes the key, so the SDK never sees it.
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_VOLUME_UP:
				{
					// Raise the volume
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_SHOW_UI);
				}
				return true;
				
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				{
					// Lower the volume
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_SHOW_UI);
				}
				return true;
			}
		}

		// Every other key, and the volume keys when no AudioManager is available, are decided by
		// the SDK. For example, KEYCODE_BACK returns whatever KRSdk.onKeyDown returns.
		return KRSdk.Inst().onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		// The SDK sees every activity result before the picker check, including results for
		// requests it did not start.
		KRSdk.Inst().onActivityResult(requestCode, resultCode, data);

		// Both the picker's items result code and request code 501 must match. Any other result is
		// handled only by the SDK call above.
		if(resultCode == ImagePicker.RESULT_CODE_ITEMS)
		{
			if (data != null && requestCode == REQUEST_CODE_CROP)
			{
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
				// Only a list of exactly one item is forwarded, as that item's local file path. A
				// list of any other size sends nothing to Unity.
				if(images.size() == 1)
				{
					UnityPlayer.UnitySendMessage("PatcherMain", "OnCropImage", images.get(0).path);
				}
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// 选择目录的头像
	public void SelectHeadPictureFromFile()
	{
		// The picker settings made in onCreate live on the shared ImagePicker instance. The result
		// returns to onActivityResult under REQUEST_CODE_CROP.
		Intent intent = new Intent(this, ImageGridActivity.class);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	// 打开google chart评论页面
	public void openGameGradeActivity(String jsonArrayStr)
	{
		// When parseJson gives null the call is skipped. A key absent from a non-null map is
		// passed on as null.
		HashMap<String, String> hashMap = Utils.parseJson(jsonArrayStr);
		if (hashMap != null)
		{
			String gameServerName = hashMap.get("gameServer");
			String charName = hashMap.get("charName");
			KRSdk.Inst().openGameGradeActivity(gameServerName, charName);
		}
	}

	// 首次体验
	public void firstTimeExperience(String jsonArrayStr)
	{
		HashMap<String, String> hashMap = Utils.parseJson(jsonArrayStr);
		if (hashMap != null)
		{
			String actionStr = hashMap.get("actionStr");
			KRSdk.Inst().firstTimeExperience(actionStr);
		}
	}

	// 留存
	public void retention(String jsonArrayStr)
	{
		HashMap<String, String> hashMap = Utils.parseJson(jsonArrayStr);
		if (hashMap != null)
		{
			String actionStr = hashMap.get("actionStr");
			KRSdk.Inst().retention(actionStr);
		}
	}

	// purchase complete
	public void purchaseCompleteLog(String jsonArrayStr)
	{
		HashMap<String, String> hashMap = Utils.parseJson(jsonArrayStr);
		if (hashMap != null)
		{
			String orderID = hashMap.get("orderID");
			String productID = hashMap.get("productID");
			String productName = hashMap.get("productName");
			String price = hashMap.get("price");
			String categoryStr = hashMap.get("categoryStr");
			// price must be decimal text: "4.99" becomes 4.99. A missing or non-numeric price
			// throws out of this method before the SDK is called.
			KRSdk.Inst().purchaseCompleteLog(orderID, productID, productName, Double.parseDouble(price), categoryStr);
		}
	}

	// 推送开关
	public void pushEnable(String jsonArrayStr)
	{
		HashMap<String, String> hashMap = Utils.parseJson(jsonArrayStr);
		if (hashMap != null)
		{
			String flagStr = hashMap.get("flag");
			// Only the exact text "TRUE" enables. "true", "1" or a missing flag all give false.
			boolean boolFlag = "TRUE".equals(flagStr);
			KRSdk.Inst().pushEnable(boolFlag);
		}
	}

	// 夜间推送
	public void nightPushEnable(String jsonArrayStr)
	{
		HashMap<String, String> hashMap = Utils.parseJson(jsonArrayStr);
		if (hashMap != null)
		{
			String flagStr = hashMap.get("flag");
			// Uses the same case-sensitive "TRUE" rule as pushEnable.
			boolean boolFlag = "TRUE".equals(flagStr);
			KRSdk.Inst().nightPushEnable(boolFlag);
		}
	}

	// 设置推送图标
	public void setPushIcon(String jsonArrayStr)
	{
		HashMap<String, String> hashMap = Utils.parseJson(jsonArrayStr);
		if (hashMap != null)
		{
			String smallIconName = hashMap.get("smallIconName");
			String largeIconName = hashMap.get("largeIconName");
			KRSdk.Inst().setPushIcon(smallIconName, largeIconName);
		}
	}

	// 谷歌成就
	public void googleAchievementsUnlock(String jsonArrayStr) throws JSONException
	{
		// Elements are copied in order into a string array of the same length, so ["a","b"] passes
		// {"a","b"}. A JSONException from reading an element propagates to the caller.
		JSONArray jsonArray = Utils.GetJsonArray(jsonArrayStr);
		String[] arryStr = new String[jsonArray.length()];

		for (int idx = 0; idx < jsonArray.length(); idx++)
		{
			arryStr[idx] = jsonArray.getString(idx);
		}

		KRSdk.Inst().googleAchievementsUnlock(arryStr);
	}

	// 是否可以使用谷歌成就
	public String isUseGoogleAchievements()
	{
		// Booleans cross to Unity as the text "TRUE" or "FALSE", the same spelling the push
		// methods expect as input.
		return KRSdk.Inst().isUseGoogleAchievements() ? "TRUE" : "FALSE";
	}

	public void openGoogleAchievements()
	{
		KRSdk.Inst().openGoogleAchievements();
	}
	
	public String isUseNaverCafePlugSdk()
	{
		return KRSdk.Inst().isUseNaverCafePlugSdk() ? "TRUE" : "FALSE";
	}

	public void openNaverCafeApp()
	{ 
		KRSdk.Inst().openNaverCafeApp();
	}

	public void showNaverCafePlugWidget()
	{
		KRSdk.Inst().showNaverCafePlugWidget();
	}

	public void hideNaverCafePlugWidget()
	{
		KRSdk.Inst().hideNaverCafePlugWidget();
	}

	public void openHome()
	{
		KRSdk.Inst().openHome();
	}
	
	public String getVersionName()
	{
		return "";
	}
	
	public void openBoard()
	{
		KRSdk.Inst().openBoard();
	}

	public void Login()
	{
		KRSdk.Inst().gameStart();
	}
	
	public void LogOut()
	{
		KRSdk.Inst().openLogoutActivity();
	}

	public String IsLogin()
	{
		return KRSdk.Inst().isLogin() ? "TRUE" : "FALSE";
	}

	public void deleteLoginVO()
	{
		KRSdk.Inst().deleteLoginVO();
	}

	public void logoutListener()
	{
		KRSdk.Inst().logoutListener();
	}
	
	public void protectSessionTracking()
	{
		KRSdk.Inst().protectSessionTracking();
	}

	public void EnterUserCenter()
	{
		KRSdk.Inst().openCSCenterAcitivity();
	}

	public void SetAppChannel(String appChannel)
	{
		try
		{
			// Errors from the crash reporter are logged rather than thrown back to the caller.
			// SetAppVersion and SetUserId have no such guard.
			CrashReport.setAppChannel(currentContext, appChannel);
		}
		catch (Exception e)
		{
			LogMan.DebugMsg(e.toString());
		}
	}

	public void SetAppVersion(String appVersion)
	{
		CrashReport.setAppVersion(currentContext, appVersion);
	}

	public void SetUserSceneTag(String userSceneTag)
	{
		try
		{
			// The tag must be decimal text: "12" sets tag 12. "abc" throws NumberFormatException,
			// which is caught and logged, so no tag is set.
			CrashReport.setUserSceneTag(currentContext, Integer.parseInt(userSceneTag));
		}
		catch (Exception e)
		{
			LogMan.DebugMsg(e.toString());
		}
	}

	public void SetUserId(String userId)
	{
		CrashReport.setUserId(currentContext, userId);
	}

	/**
	 * 初始化回调函数信息集
	 * @param callBackObjName 回调对象名字
	 * @param callBackFuncName_InitFinish 回调函数名字（初始化完成后）
	 * @param callBackFuncName_Login 回调函数名字（登录成功后）
	 */
	public void InitCallBackFuncInfo(
		String callBackObjName ,
		String callBackFuncName_InitFinish ,
		String callBackFuncName_Login )
	{
		KRSdk.Inst().InitCallBackFuncInfo(
			callBackObjName , 
			callBackFuncName_InitFinish , 
			callBackFuncName_Login );
	}

	public String GetIMEI()
	{
		int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
		// Without the permission this returns an empty string rather than throwing.
		if (result == PackageManager.PERMISSION_GRANTED)
		{
			TelephonyManager tm =  (TelephonyManager) currentContext.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}
		else
		{
			return "";
		}
	}

	public String GetAdid()
	{
		return "";
	}

	public String GetChannel()
	{
		return "";
	}
	
	public String GetMacAddr()
	{
		WifiManager wifiManager = (WifiManager) currentContext.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo wi = wifiManager.getConnectionInfo();
		return wi.getMacAddress();
	}

	public void clearGameUser()
	{
		KRSdk.Inst().clearGameUser();
	}
	
	public String IsShowUserCenter()
	{
		return "TRUE";
	}

	public void PayByOrderInfo(String jsonArrayStr)
	{
		HashMap<String, String> hashMap = Utils.parseJson(jsonArrayStr);
		if(hashMap != null)
		{
			// The JSON keys differ from the parameter names: "payload" carries the order id, and
			// "product_price" carries the price, which stays text.
			String pid = hashMap.get("pid");
			String order_id = hashMap.get("payload");
			String price = hashMap.get("product_price");
			// product_count must be decimal text: "3" gives 3. A missing or non-numeric count
			// throws before the purchase call.
			int product_count = Integer.parseInt(hashMap.get("product_count"));
			String gameServerName = hashMap.get("cur_game_server");
			String charName = hashMap.get("char_name");

			KRSdk.Inst().CallPurchase(pid, order_id, price, product_count, gameServerName, charName);
		}
		else
		{
			LogMan.DebugMsg(String.format("PayByOrderInfo Error: jsonArry is null or jsonArray's length lequal 9"));
		}
	}

	public void UpdateRoleInfo(String jsonArrayStr)
	{
		HashMap<String, String> hashMap = Utils.parseJson(jsonArrayStr);
		if (hashMap != null)
		{
			String gameServerName = hashMap.get("gameServer");
			// levelNo must be decimal text: "45" sends level 45. A missing value throws before the
			// SDK call.
			int levelNo = Integer.parseInt(hashMap.get("levelNo"));
			String charName = hashMap.get("charName");

			KRSdk.Inst().gameUserLevel(gameServerName, levelNo, charName);
		}
	}

	/**
	 * Logs each array element in order. A JSONException is printed rather than propagated.
	 */
	void TestJson(String jsonArrayStr)
	{
		try
		{
			JSONArray jsonArray = Utils.GetJsonArray(jsonArrayStr);

			for (int i = 0; i < jsonArray.length(); i++)
			{
				LogMan.DebugMsg(jsonArray.getString(i));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void CallConsumePurchase()
	{
		KRSdk.Inst().CallConsumePurchase();
	}

	public String GetOSVersion()
	{
		// Reports the API level as decimal text: SDK_INT 28 gives "28".
		return String.format("%s", Build.VERSION.SDK_INT);
	}

	public void enableDebug(int enable)
	{
		// Only 1 turns debug logging on; 0, 2 or any other value turns it off.
		LogMan.bOpenDebug = (1 == enable) ? true : false;
	}

	public void Vibrate(int time_length)
	{
		Vibrator vibrator = (Vibrator)currentContext.getSystemService(Context.VIBRATOR_SERVICE);

		if(vibrator != null)
		{
			if (vibrator.hasVibrator()) 
			{
				// Any vibration still running is cancelled first, so the new one replaces it.
				// time_length is in milliseconds: 200 vibrates for 0.2 s. Devices without a
				// vibrator are skipped.
				vibrator.cancel();

				vibrator.vibrate(time_length);
			}
		}
	}

	public int GetBatteryLevel()
	{
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver registers nothing; the call only returns the last sticky
		// ACTION_BATTERY_CHANGED intent.
		Intent batteryStatus = currentContext.registerReceiver(null, ifilter);
		// EXTRA_LEVEL is read without EXTRA_SCALE, so the value is on the device's own scale. The
		// result is -1 when the extra is absent.
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		return level;
	}

	public int GetWIFISignalStrength()
	{
		// -100 stays as the result when there is no Wi-Fi manager, no connection info or no BSSID.
		// That sets it apart from the 0 to 4 levels computed below.
		int signalLevel = -100;
		WifiManager wifiManager = (WifiManager)currentContext.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager != null)
		{
			WifiInfo wi = wifiManager.getConnectionInfo();

			if (wi != null)
			{
				if(wi.getBSSID() != null)
				{
					int rssi = wi.getRssi();
					// With 5 levels, calculateSignalLevel maps the RSSI in dBm to 0 (weakest)
					// through 4 (strongest).
					signalLevel = WifiManager.calculateSignalLevel(rssi, 5);
				}
			}
		}

		return signalLevel;
	}

	public int GetTeleSignalStrength()
	{
		// Each recognised cell overwrites the value, so the last matching cell in the list wins.
		// Without the permission or the cell list the result stays 0.
		int teleSignalLevel = 0;

		int requestPermisson = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

		if (requestPermisson == PackageManager.PERMISSION_GRANTED)
		{
			TelephonyManager tm = (TelephonyManager)currentContext.getSystemService(Context.TELEPHONY_SERVICE);

			List<CellInfo> Cell_Infos = (tm != null) ? tm.getAllCellInfo() : null;

			if (Cell_Infos != null)
			{
				for (CellInfo info : Cell_Infos)
				{
					if (info instanceof CellInfoGsm)
					{
						// getLevel gives 0 to 4 for each cell type, so every branch reports on one
						// scale.
						teleSignalLevel = ((CellInfoGsm) info).getCellSignalStrength().getLevel();
					}
					else if (info instanceof CellInfoCdma)
					{
						teleSignalLevel = ((CellInfoCdma) info).getCellSignalStrength().getLevel();
					}
					else if (info instanceof CellInfoLte)
					{
						teleSignalLevel = ((CellInfoLte)info).getCellSignalStrength().getLevel();
					}
					else if(info instanceof CellInfoWcdma)
					{
						teleSignalLevel = ((CellInfoWcdma)info).getCellSignalStrength().getLevel();
					}
				}
			}
		}

		return teleSignalLevel;
	}

	public void UnZipFile(final String zipFile, final String targetFolder, final int resourcesType)
	{
		// The counters are fields shared with the worker thread and the notify methods, and they
		// are reset here before the thread starts. The method returns at once; success or failure
		// is reported only through UnZipCallback.
		mUnZipTotalFileNum = 0;
		mUnZipFileCounter = 0;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				UnZipFileTask(zipFile, targetFolder, resourcesType);
			}
		}).start();
	}

	private void UnZipFileTask(String zipFile, String targetFolder, int resourcesType)
	{
		ZipFile zf = null;
		BufferedOutputStream bufferedOutputStream = null;

		try
		{
			Log.i("Unity", "Begin UnZip File: " + zipFile);

			int byteLength = 0;
			byte[] buffer = new byte[4096];
			File file;
			File targetFolderFile = new File(targetFolder);

			if (!targetFolderFile.exists())
			{
				targetFolderFile.mkdirs();
			}

			zf = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> entries = zf.entries();
			// size() also counts directory entries, so directory entries advance the counter too.
			// A complete run ends with the counter equal to the total: 2 folders and 8 files give
			// 10 of 10.
			mUnZipTotalFileNum = zf.size();
			// Resolved once. Each file's canonical path must start with it plus a separator, so an
			// entry such as "../x" that resolves outside the folder is rejected.
			String targetCanonicalPath = targetFolderFile.getCanonicalPath();

			while (entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();

				// Directory entries create nothing themselves; folders are made on demand from
				// each file's parent path below.
				if (entry.isDirectory())   // 创建文件夹
				{
					mUnZipFileCounter++;
				}
				else  // 文件
				{
					// targetFolder must end with a separator, because entry names are appended to
					// it directly. "/sdcard/res/" + "ui/a.png" gives "/sdcard/res/ui/a.png", while
					// "/sdcard/res" gives "/sdcard/resui/a.png", which fails the check below.
					file = new File(targetFolder + entry.getName());

					// 防止条目路径跳出目标目录
					if (!file.getCanonicalPath().startsWith(targetCanonicalPath + File.separator))
					{
						// The catch below reports completion with this message. Files already
						// written stay on disk.
						throw new IOException("Invalid zip entry: " + entry.getName());
					}

					File parent = file.getParentFile();

					if(!parent.exists())  // 文件夹不存在则新建
					{
						parent.mkdirs();
					}

					// Read the content which this Zip file entry points.
					FileOutputStream fos = new FileOutputStream(file);
					// The field holds the current entry's stream, so finally can close it if the
					// copy throws.
					bufferedOutputStream = new BufferedOutputStream(fos, 4096);
					InputStream fis = zf.getInputStream(entry);

					while ((byteLength = fis.read(buffer, 0, 4096)) != -1) //每次读取4096byte
					{
						bufferedOutputStream.write(buffer, 0, byteLength);
					}

					bufferedOutputStream.flush();
					bufferedOutputStream.close();
					mUnZipFileCounter++;
					// Progress is sent once per file, after the file is closed. Directory entries
					// send none.
					NotifyUnZipProgress(resourcesType);
				}
			}

			zf.close();

			Log.i("Unity", "UnZip File Successfully");
			// An empty message signals success; the catch sends the exception text instead.
			NotifyUnZipFinished("", resourcesType);
		}
		catch (Exception e)
		{
			Log.e("Unity", "UnZip File Exception: " + e.getMessage());
			NotifyUnZipFinished(e.getMessage(), resourcesType);
		}
		finally
		{
			// Closes what an exception left open; after success both are closed already.
			try
			{
				if (zf != null) zf.close();
				if (bufferedOutputStream != null) bufferedOutputStream.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	private void NotifyUnZipProgress(int resourcesType)
	{
		try
		{
			// Builds text such as {"resType":"1","title":"progress","parameter":["10","4"]}: total
			// entries first, then entries done, all as strings.
			JSONObject unityMsg = new JSONObject();
			JSONArray unityArray = new JSONArray();
			unityArray.put(Integer.toString(mUnZipTotalFileNum));
			unityArray.put(Integer.toString(mUnZipFileCounter));
			unityMsg.put("resType", Integer.toString(resourcesType));
			unityMsg.put("title", "progress");
			unityMsg.put("parameter", unityArray);

			UnityPlayer.UnitySendMessage("PatcherMain", "UnZipCallback", unityMsg.toString());
		}
		catch (Exception e)
		{
			Log.e("Unity", e.getMessage());
		}
	}

	private void NotifyUnZipFinished(String message, int resourcesType)
	{
		try
		{
			// Same shape as the progress message, but with title "completion" and parameter
			// ["finished", message], where message is "" on success.
			JSONObject unityMsg = new JSONObject();
			JSONArray unityArray = new JSONArray();
			unityArray.put("finished");
			unityArray.put(message);
			unityMsg.put("resType", Integer.toString(resourcesType));
			unityMsg.put("title", "completion");
			unityMsg.put("parameter", unityArray);

			UnityPlayer.UnitySendMessage("PatcherMain", "UnZipCallback", unityMsg.toString());
		}
		catch (Exception e)
		{
			Log.e("Unity", e.getMessage());
		}
	}

	/**
	 * Reset by UnZipFile, advanced by the extraction thread, and read by NotifyUnZipProgress.
	 */
	private int mUnZipTotalFileNum = 0;
	private int mUnZipFileCounter = 0;

}
