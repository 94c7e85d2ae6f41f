/*
 * Bridges a Unity game to several Android SDKs through one lazily created singleton. Calls from
 * Unity that open screens or start flows store their arguments in a pending-info field. They then
 * post an action code to mHandler, whose handleMessage reads that field, calls the SDK, and clears
 * the field for the pay, level and achievement actions. SDK results come back through the inner
 * listener classes registered in InitKRSDK. Those listeners build colon-separated strings and send
 * them with UnitySendMessage to the object and method set by InitCallBackFuncInfo. OnCreate must
 * run before the preference, resume and Naver widget calls, and pay results queue PurchaseVO
 * objects that CallConsumePurchase later drains in arrival order.
 */
package com.kr.ztjy.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.util.LinkedList;

import com.kr.ztjy.MainActivity;
import com.kr.ztjy.utils.LogMan;
import com.naver.glink.android.sdk.Glink;
import com.unity3d.player.UnityPlayer;

import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.gamegrade.GameGradePlugin;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.model.LoginVO;
import sdk.panggame.ui.thirdparty.MAppPermission.AppPermissionUtils;
import sdk.panggame.ui.thirdparty.pay.PayPlugin;
import sdk.panggame.ui.thirdparty.pay.PurchaseVO;

import user.sdk.thirdparty.igaworks.IGAWroksPlugin;
import user.sdk.thirdparty.sns.naver.PgpNaver;


public class KRSdk  {
	/**
	 * Target method name for every UnitySendMessage call; keeps this default until
	 * InitCallBackFuncInfo replaces it.
	 */
	private String CALL_BACK_FUNC_NAME = "HJResultCallBack" ;
	/**
	 * Unity object that receives every result string, paired with CALL_BACK_FUNC_NAME.
	 */
	private String OBJECT_RECEIVE_RESULT = "MainCamera";
	private boolean bOpenTip = false ;
	private String APPPERMISSIONSTR_KEY = "ONMAPPPERMISSIONACTIVITYCLOSELISTENER";
	
	
	
	/**
	 * Set by OnCreate and read by the preference helpers, onResume and protectSessionTracking.
	 */
	private Activity pgmp2SdkCurAct; 
	/**
	 * Context from OnCreate, passed to Glink when the widget callbacks start an image or video
	 * post.
	 */
	private Context pgmp2SdkCurCtx ;
	
	/**
	 * Action codes carried in Message.what; handleMessage maps each code to one SDK call, and an
	 * unmatched code does nothing.
	 */
	private static final int ACTION_PAY = 100; 
	private static final int ACTION_LOGIN = 101;
	private static final int ACTION_OPEN_LOGOUT_ACT = 102;
	private static final int ACTION_OPEN_CSCENTER_ACT = 103;
	private static final int ACTION_OPEN_GAME_GRADE_ACT = 104;
	private static final int ACTION_OPEN_NAVER_CAFE_APP = 105;
	private static final int ACTION_OPEN_GOOGLE_ACHIEVEMENTS = 106;
	private static final int ACTION_SHOW_NAVER_CAFE_PLUG_WIDGET = 107;
	private static final int ACTION_GOOGLE_ACHIEVEMEN_UNLOCK = 108;
	private static final int ACTION_GAME_USER_LEVEL = 109;
	private static final int ACTION_OPEN_BOARD = 110;
	private static final int ACTION_OPEN_HOME = 111;
	private static final int ACTION_HIDE_NAVER_CAFE_PLUG_WIDGET = 112;
	
	/**
	 * Pending IDs for ACTION_GOOGLE_ACHIEVEMEN_UNLOCK, set by googleAchievementsUnlock and cleared
	 * by the handler after use.
	 */
	private String[] mAchievementsIDs ;
		
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the singleton, so
	 * every SDK call below runs on that thread whichever thread posted the message.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg); 
			LogMan.DebugMsg(String.format("Handler action: %s", msg.what));
			if( ACTION_LOGIN == msg.what ) {
				Pgmp2Sdk.getInstance().gameStart();
			}else if( ACTION_OPEN_LOGOUT_ACT == msg.what ) {
				Pgmp2Sdk.getInstance().openLogoutActivity();
			}else if( ACTION_OPEN_CSCENTER_ACT == msg.what ) {
				Pgmp2Sdk.getInstance().openCSCenterAcitivity();
			}else if( ACTION_OPEN_GAME_GRADE_ACT == msg.what ) {
				// mGameGradeInfo is not cleared after use, so a repeated message reuses the last
				// server and character name.
				if( mGameGradeInfo != null ) {
					GameGradePlugin.getInstance().openGameGradeActivity(mGameGradeInfo.gameServer,mGameGradeInfo.charName);
				}else{
					LogMan.Log("Handler ===> mGameGradeInfo Is Null.");
				}
			}else if( ACTION_OPEN_NAVER_CAFE_APP == msg.what ) {
				PgpNaver.getInstance().openNaverCafeApp();
			}else if( ACTION_OPEN_GOOGLE_ACHIEVEMENTS == msg.what ) {
				PgpLink.getGoogleService().openGoogleAchievements();
			}else if( ACTION_SHOW_NAVER_CAFE_PLUG_WIDGET == msg.what ) {
				PgpNaver.getInstance().showNaverCafePlugWidget();
			}else if( ACTION_GOOGLE_ACHIEVEMEN_UNLOCK == msg.what ) {
				if( mAchievementsIDs != null ){
					PgpLink.getGoogleService().googleAchievementsUnlock(mAchievementsIDs);
				}else{
					LogMan.Log("googleAchievementsUnlock ==> mAchievementsIDs Is Null.");
				}
				// Cleared after every run, so a message posted without a fresh call logs the null
				// case instead of repeating the unlock.
				mAchievementsIDs = null ;
			}else if( ACTION_PAY == msg.what ) {
				if( mPurchaseInfo != null ) {
					PayPlugin.getInstance().CallPurchase(mPurchaseInfo.pid,mPurchaseInfo.payload,mPurchaseInfo.product_price,mPurchaseInfo.product_count,mPurchaseInfo.cur_game_server,mPurchaseInfo.char_name);
				}else{
					LogMan.Log("Handler ===> mPurchaseInfo Is Null.");
				}
				// Cleared likewise, so one stored purchase starts at most one CallPurchase.
				mPurchaseInfo = null ;
			}else if( ACTION_GAME_USER_LEVEL == msg.what ) {
				if( mRoleLevelInfo != null ) {
					PgpLink.gameUserLevel(mRoleLevelInfo.gameServer , mRoleLevelInfo.levelNO , mRoleLevelInfo.charname );
				}else{
					LogMan.Log("Handler ===> mRoleLevelInfo Is Null.");
				}
				// Cleared so one gameUserLevel call is reported once.
				mRoleLevelInfo = null ;
			}else if( ACTION_OPEN_BOARD == msg.what ) {
				Pgmp2Sdk.getInstance().openBoard();
			}else if( ACTION_OPEN_HOME == msg.what ) {
				Pgmp2Sdk.getInstance().openHome();
			}else if( ACTION_HIDE_NAVER_CAFE_PLUG_WIDGET == msg.what ) {
				PgpNaver.getInstance().hideNaverCafePlugWidget();
			}
		}

	} ;
	
	
	/**
	 * Reports a first launch to the analytics plugin once per ID: the first call for "abc" reads
	 * the default 0, stores 1 and calls firstTimeExperience, and later calls read 1 and skip while
	 * the preferences file remains.
	 */
	public void UpdateAppFirstStartStatus(String appid) {
		if( GetSharePreferenceData(appid) == 0 ) 
		{
			// Stored before the analytics call, so even that call is not repeated for this ID.
			SetPreferenceData(appid,1) ;
			Inst().firstTimeExperience(appid);
		}
	}
	/**
	 * Needs OnCreate to have run first, because pgmp2SdkCurAct is null until then. The preferences
	 * file is named after the package.
	 */
	int GetSharePreferenceData( String Key) {
		// A missing key reads as 0, which UpdateAppFirstStartStatus treats as not yet seen.
		return pgmp2SdkCurAct.getSharedPreferences(pgmp2SdkCurAct.getPackageName(), Context.MODE_PRIVATE).getInt(Key, 0);
	}
	void SetPreferenceData( String Key , int iValue ) {
		SharedPreferences config = pgmp2SdkCurAct.getSharedPreferences(pgmp2SdkCurAct.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putInt(Key, iValue);
		// commit writes to disk before returning, so the flag is saved before firstTimeExperience
		// runs.
		editor.commit();
	}
	
	
	public void SendHandlerMsg( int iMsg ) {
		// Only the action code travels in the message; arguments go through the pending-info
		// fields set just before.
		Message message = new Message();
		message.what = iMsg;
		// handleMessage runs later on the handler's thread, not inside this call.
		mHandler.sendMessage(message);
	}
	
	/**
	 * Replaces the Unity target for all later messages and confirms with "init:success", sent to
	 * the new target.
	 */
	public void InitCallBackFuncInfo( String objectReceiveResult,String callBackFuncName , String openStr ) {
		OBJECT_RECEIVE_RESULT = objectReceiveResult ;
		CALL_BACK_FUNC_NAME = callBackFuncName ;
		// Only the exact, case-sensitive string "TRUE" sets the flag; null or "true" leave it
		// false.
		bOpenTip = "TRUE".equals(openStr);
		LogMan.DebugMsg(String.format("InitCallBackFuncInfo: openStr: %s   bOpenTip: %s",openStr,bOpenTip));
		String data = String.format("%s:%s", "init","success");
        UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
	}

	//static
	private static KRSdk _Inst = null ;
	/**
	 * Creates the instance on the first call, which is also when the field initializers, mHandler
	 * included, run.
	 */
	public static KRSdk Inst() {
		if( null == _Inst ) {
			_Inst = new KRSdk() ;
		}
		return _Inst ;
	}

	/**
	 * Private, so Inst is the only way to get an instance.
	 */
	private KRSdk() {
	}
	
    public void   OnCreate( Context context , Activity activity )
    {
    	this.pgmp2SdkCurAct = activity ;
    	this.pgmp2SdkCurCtx = context;
    	// Hands the activity to PgpLink each time OnCreate runs.
    	PgpLink.resetActivity(pgmp2SdkCurAct);
    }

	private String AppId = "" ;
	private String GameVer = "" ;
	private String drawableMpermissionImageName = "" ;
	private Activity _CACHE_PERMISSION_ACT = null ;
	/**
	 * Reads APP_ID, GAME_VER and the permission image name from the application meta-data; a
	 * missing key yields null from getString.
	 */
	private void GetMetaData( Activity act ) {
		try {
			ApplicationInfo appInfo = act.getApplicationContext().getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			AppId = appInfo.metaData.getString("APP_ID") ;
			GameVer = appInfo.metaData.getString("GAME_VER") ;
			drawableMpermissionImageName = appInfo.metaData.getString("drawableMpermissionImageName");
			LogMan.DebugMsg(String.format("QKAgent AppId: appid: %s  gameVer: %s  drawableMpermissionImageName: %s", AppId , GameVer,drawableMpermissionImageName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	// 初始化PgLink权限相关处理
	public void InitKRSDK(Activity activity, String[] permissionCodes) {
		// Kept for TryStartMainAct and the permission close callback, which start MainActivity
		// from this activity or finish it.
		_CACHE_PERMISSION_ACT = activity ;
		GetMetaData(_CACHE_PERMISSION_ACT);
		// All four listeners are registered before initPermission, so callbacks raised by
		// initialization reach them.
		PgpLink.setCallBackListener(new PgLinkCallBack()); 
		AppPermissionUtils.setCallBackListener(new AppPemissionCallBack()); 
		PayPlugin.setCallBackListener(new PayPluginCallBack());
		PgpNaver.setCallBackListener(new PgpNaverCallBack());
		// AppId and GameVer come from GetMetaData just above.
		PgpLink.initPermission(_CACHE_PERMISSION_ACT, AppId, GameVer,
							   permissionCodes, drawableMpermissionImageName);
	}
	
	/**
	 * Called from OnInitializeSuccess; opens MainActivity from the activity cached by InitKRSDK.
	 */
	private void TryStartMainAct() {
		if( _CACHE_PERMISSION_ACT != null ) {
			final Intent intent = new Intent(_CACHE_PERMISSION_ACT, MainActivity.class);
			_CACHE_PERMISSION_ACT.startActivity(intent);
		}else{
			LogMan.Log(String.format("TryStartMainAct ==> _CACHE_PERMISSION_ACT Is Null."));
		}
	}
	
	/**
	 * Stores the level data for the handler, which forwards it to PgpLink.gameUserLevel and then
	 * clears it.
	 */
	public void gameUserLevel( String gameServer , int levelNO ,String charname ) {
		mRoleLevelInfo = new RoleLevelInfo(gameServer, levelNO, charname);
		SendHandlerMsg(ACTION_GAME_USER_LEVEL);
	}
	
	public void openGameGradeActivity(String gameServer, String charName) {
		mGameGradeInfo = new GameGradeInfo(gameServer, charName);
		SendHandlerMsg(ACTION_OPEN_GAME_GRADE_ACT);
	}
	
	public void gameStart() {
		SendHandlerMsg(ACTION_LOGIN);
	}
	
	
	
	public void openCSCenterAcitivity() {
		// Login state is checked at call time, not when the handler runs.
		if( Pgmp2Sdk.getInstance().isLogined() ) {
			SendHandlerMsg(ACTION_OPEN_CSCENTER_ACT);
		}else{
			LogMan.DebugMsg("openCSCenterAcitivity Is Not In Login Status.");
		}
	}
	
	public boolean isLogin() {
		return Pgmp2Sdk.getInstance().isLogined();
	}
	
	public void deleteLoginVO() {
		Pgmp2Sdk.getInstance().deleteLoginVO();
	}


	public void logoutListener() {
		Pgmp2Sdk.getInstance().logoutListener();
	}
	
	public void openLogoutActivity() {
		SendHandlerMsg(ACTION_OPEN_LOGOUT_ACT);
	}
	
	public void firstTimeExperience(String identifier){
		IGAWroksPlugin.getInstance().firstTimeExperience(identifier);
	}
	
	public void retention(String retentionIdentifier){
		IGAWroksPlugin.getInstance().retention(retentionIdentifier);
	}
	
	public void purchaseCompleteLog(String productId, String orderId, String currency, Double price, String identifier){
		IGAWroksPlugin.getInstance().purchaseCompleteLog(productId, orderId, currency, price, identifier);
	}
	
	public void pushEnable(boolean isUsePush){
		IGAWroksPlugin.getInstance().pushEnable(isUsePush);
	}
	
	public void nightPushEnable(boolean isUseNightPush){
		IGAWroksPlugin.getInstance().nightPushEnable(isUseNightPush);
	}
	
	public void setPushIcon(String smallIcon, String largeIcon){
		IGAWroksPlugin.getInstance().setPushIcon(smallIcon, largeIcon);
	}
	
	/**
	 * The IDs are stored even when the Google service is absent, but no message is posted then.
	 */
	public void googleAchievementsUnlock(String[] achievementsIDs) {
		mAchievementsIDs = achievementsIDs ;
		if( PgpLink.getGoogleService() != null )
			SendHandlerMsg(ACTION_GOOGLE_ACHIEVEMEN_UNLOCK);
		else{
			LogMan.Log("googleAchievementsUnlock ==> PgpLink.getGoogleService() Is Null.");
		}
	}
	
	public boolean isUseGoogleAchievements() {
		// The short circuit keeps the second getGoogleService call from running when the first
		// returns null.
		return PgpLink.getGoogleService() != null && PgpLink.getGoogleService().isUseGoogleAchievements();
	}
	
	public void openGoogleAchievements() {
		if( PgpLink.getGoogleService() != null )
			SendHandlerMsg(ACTION_OPEN_GOOGLE_ACHIEVEMENTS);
		else{
			LogMan.Log("openGoogleAchievements ==> PgpLink.getGoogleService() Is Null.");
		}
	}
	
	public boolean isUseNaverCafePlugSdk(){
		return PgpNaver.getInstance().isUseNaverCafePlugSdk();
	}
	
	public void openNaverCafeApp(){
		SendHandlerMsg(ACTION_OPEN_NAVER_CAFE_APP);
	}
	
	public void showNaverCafePlugWidget(){
		SendHandlerMsg(ACTION_SHOW_NAVER_CAFE_PLUG_WIDGET);
	}
	
	public void hideNaverCafePlugWidget(){
		SendHandlerMsg(ACTION_HIDE_NAVER_CAFE_PLUG_WIDGET);
	}
	
	public void openHome(){
		SendHandlerMsg(ACTION_OPEN_HOME);
	}
	
	public void openBoard(){
		SendHandlerMsg(ACTION_OPEN_BOARD);
	}
	
	/**
	 * The handler passes these arguments to PayPlugin.CallPurchase in the same order; results
	 * arrive through PayPluginCallBack.
	 */
	public void CallPurchase( String pid , String payload , String product_price ,int product_count, String cur_game_server, String char_name ) {
		mPurchaseInfo = new PurchaseInfo(pid, payload, product_price, product_count, cur_game_server, char_name);
		SendHandlerMsg(ACTION_PAY);
	}
	public void clearGameUser() {
		Pgmp2Sdk.getInstance().clearGameUser();
	}
	
	/**
	 * FIFO queue: pay callbacks append at the tail, OnTellUniyPaySuccess reads the tail, and
	 * CallConsumePurchase removes the head.
	 */
	final LinkedList<PurchaseVO> _CACHE_purchaseVOs = new LinkedList<PurchaseVO>() ;
	/**
	 * Consumes the oldest purchase cached by a pay callback, then tells Unity
	 * "sdkpay:callconsumepurchase". Each purchase reported to Unity is consumed by one call, in the
	 * order reported; with none left a call is a no-op until a new purchase arrives.
	 */
	public void CallConsumePurchase()  {
		if( !_CACHE_purchaseVOs.isEmpty() ) {
			PayPlugin.getInstance().CallConsumePurchase(_CACHE_purchaseVOs.poll());
			// Sent right after the purchase is handed to PayPlugin; CompleteConsumeListener sends
			// its own message when the SDK reports completion.
			String data = String.format("%s:%s", "sdkpay","callconsumepurchase");
	        UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.Log(String.format("CallConsumePurchaser ==========> %s", data));
		}else{
			LogMan.DebugMsg(String.format("CallConsumePurchase _CACHE_purchaseVOs Is Empty"));
		}
	}
	/**
	 * Expects the caller to have added the purchase to _CACHE_purchaseVOs just before. Example
	 * message: "sdkpay:paysuccess:<orderId>:<productId>:<price>:<authData>:<payload>".
	 */
	private void OnTellUniyPaySuccess() {
		// Reads the newest entry without removing it, so it stays queued until a
		// CallConsumePurchase.
		PurchaseVO purchaseVO = _CACHE_purchaseVOs.getLast() ;
		// The auth data from Pgmp2Sdk is embedded as one colon-separated field of the message.
		final String authData = Pgmp2Sdk.getInstance().getPayServerAuthData(purchaseVO) ;
		final String data = String.format("%s:%s:%s:%s:%s:%s:%s", "sdkpay","paysuccess",purchaseVO.getOrderId(),purchaseVO.getProduct_id(),purchaseVO.getProduct_price(),authData,purchaseVO.getPayload());
        UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
		LogMan.DebugMsg(String.format("PayPluginCallBack.PurchaseSuccessListener ==========> %s", data));
	}
	/**
	 * Holds the gameUserLevel arguments between the call and the handler run.
	 */
	class RoleLevelInfo {
		public String gameServer ;
		public int levelNO ;
		public String charname ;
		
		public RoleLevelInfo(String gameServer, int levelNO, String charname) {
			this.gameServer = gameServer;
			this.levelNO = levelNO;
			this.charname = charname;
		}
	}
	private RoleLevelInfo mRoleLevelInfo = null ;
	
	
	/**
	 * Holds the CallPurchase arguments until the handler forwards them to PayPlugin.
	 */
	class PurchaseInfo {
		public String pid ;
		public String payload ;
		public String product_price ;
		public int product_count ;
		public String cur_game_server ;
		public String char_name ;
		
		public PurchaseInfo(String pid, String payload, String product_price,
				int product_count, String cur_game_server, String char_name) {
			this.pid = pid;
			this.payload = payload;
			this.product_price = product_price;
			this.product_count = product_count;
			this.cur_game_server = cur_game_server;
			this.char_name = char_name;
		}
		
	}
	private PurchaseInfo mPurchaseInfo = null ;
	
	/**
	 * Holds the openGameGradeActivity arguments; the handler reads the public fields directly.
	 */
	class GameGradeInfo {
		public String gameServer;
		public String charName;
		public GameGradeInfo(String gameServer, String charName) {
			this.gameServer = gameServer;
			this.charName = charName;
		}
		public String GetGameServer() {
			return gameServer;
		}
		public String GetCharName() {
			return charName;
		}
	}
	private GameGradeInfo mGameGradeInfo = null;
	
	
	// 支付回调类
	private class PayPluginCallBack implements PayPlugin.CallBackListener {

		/**
		 * Unconsumed purchases returned by the pay SDK are queued and reported as "paysuccess" the
		 * same way as new ones, so Unity consumes each with CallConsumePurchase.
		 */
		@Override
		public void NotCompleteConsumeListener(PurchaseVO purchaseVO) {
			// 未完成消费的订单会在此返回结果
			_CACHE_purchaseVOs.add(purchaseVO) ;
			LogMan.Log(String.format("NotCompleteConsumeListener ==> %s", purchaseVO.getPayload()));
			OnTellUniyPaySuccess();
		}

		@Override
		public void PurchaseSuccessListener(PurchaseVO purchaseVO) {
			// 支付成功
			_CACHE_purchaseVOs.add(purchaseVO) ;
			OnTellUniyPaySuccess();
		}

		/**
		 * Produces "sdkpay:purchasefail:<errMsg>"; nothing is queued for a failed purchase.
		 */
		@Override
		public void PurchaseFailListener(String errMsg) {
			// 支付失败
			final String data = String.format("%s:%s:%s", "sdkpay","purchasefail",errMsg);
	        UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.DebugMsg(String.format("PayPluginCallBack.PurchaseFailListener ==========> %s", data));
		}

		/**
		 * Produces "sdkpay:CompleteConsumeListener:<consumeInfo>" once the pay SDK finishes a
		 * consume.
		 */
		@Override
		public void CompleteConsumeListener(String consumeInfo) {
			// 完成消费回调
			final String data = String.format("%s:%s:%s", "sdkpay","CompleteConsumeListener",consumeInfo);
	        UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.DebugMsg(String.format("PayPluginCallBack.CompleteConsumeListener ==========> %s", data));
		}
		
	}
	
	
	// app进行运行时候的权限控制
	private class AppPemissionCallBack implements AppPermissionUtils.CallBackListener {

		/**
		 * Reports the close to Unity first, then sends the cached activity's task to the back,
		 * finishes the activity and kills the app's own process. InitKRSDK must have set
		 * _CACHE_PERMISSION_ACT before this runs.
		 */
		@Override
		public void OnMAppPermissionActivityCloseListener() {
			// 关闭权限确认Activity (MAppPermission Close)
			final String data = String.format("%s:%s", "apppemission","OnMAppPermissionActivityCloseListener");
	        UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.Log(String.format("AppPemissionCallBack.OnMAppPermissionActivityCloseListener ==========>  %s", data));
			_CACHE_PERMISSION_ACT.moveTaskToBack(true);
			_CACHE_PERMISSION_ACT.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		/**
		 * Only reports to Unity; no activity is started or closed here.
		 */
		@Override
		public void OnMAppPermissionAllGrantsClientGameListener() {
			final String data = String.format("%s:%s", "apppemission","OnMAppPermissionAllGrantsClientGameListener");
	        UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.Log(String.format("AppPemissionCallBack.OnMAppPermissionAllGrantsClientGameListener ==========>  %s", data));
		}

		@Override
		public void OnMAppPermissionAllGrantsGameStartListener() {
			// 权限确认完成，模式为游戏开始后确认时返回 (MAppPermission AllGrants)
			final String data = String.format("%s:%s", "apppemission","OnMAppPermissionAllGrantsGameStartListener");
	        UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.Log(String.format("AppPemissionCallBack.OnMAppPermissionAllGrantsGameStartListener ==========>  %s", data));
		}
		
	}
	
	
	// PgLink回调类
	private class PgLinkCallBack implements PgpLink.CallBackListener {

		/**
		 * Sends "pglink:OnInitializeSuccess", sets the push icons by resource name, then opens
		 * MainActivity.
		 */
		@Override
		public void OnInitializeSuccess() {
			// 初始化成功, 启动主Activity
			final String data = String.format("%s:%s", "pglink","OnInitializeSuccess");
	        UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
	        // 设置Push推送的小图标和大图标
			IGAWroksPlugin.getInstance().setPushIcon("igaworks_smallicon", "igaworks_largeicon");
			LogMan.Log(String.format("PgLinkCallBack.OnInitializeSuccess ==========>  %s", data));
			TryStartMainAct();
		}

		/**
		 * With error code 3, for example, Unity gets "pglink:OnInitializeFailed:3", and
		 * MainActivity is not started.
		 */
		@Override
		public void OnInitializeFailed(int errorCode) {
			// 初始化失败
			final String data = String.format("%s:%s:%s", "pglink","OnInitializeFailed",errorCode);
	        UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.Log(String.format("PgLinkCallBack.OnInitializeFailed ==========>  %s", data));
		}

		/**
		 * For userNo 7 and age 20, Unity gets "login:1:<checkData>:<AppId>:7:20:<loginVO id>:0:-",
		 * where "1", 0 and "-" are fixed fields.
		 */
		@Override
		public void OnLoginListener(long userNo, int type, String userName, int age) {
			Pgmp2Sdk.getInstance().getServerCheckTokenURL();
			final String checkData = Pgmp2Sdk.getInstance().getServerCheckTokenData();
			LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO() ;
			String data ;
			// With no LoginVO nothing reaches Unity; only the log records "true".
			if( loginVO != null )
			{
				data = String.format("%s:%s:%s:%s:%s:%s:%s:%s:%s", "login", "1",checkData,AppId,userNo,age,loginVO.getId(),0,"-");
				UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
				LogMan.DebugMsg(String.format("PgLinkCallBack.OnLoginListener ==========>  %s",data));
			}else{
				LogMan.DebugMsg(String.format("PgLinkCallBack.OnLoginListener ==========>  %s", loginVO == null));
			}
		}

		@Override
		public void OnLogoutListener() {
			// 退出登陆返回参数
			final String data = String.format("%s:%s", "logout", "success");
			UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.DebugMsg(String.format("PgLinkCallBack.OnLogoutListener ==========>  %s", data));
		}

		/**
		 * This close callback and the ones after it each send "pglink:" plus their own method name
		 * and do nothing else.
		 */
		@Override
		public void OnNoLoginCloseListener() {
			final String data = String.format("%s:%s", "pglink", "OnNoLoginCloseListener");
			UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.DebugMsg(String.format("PgLinkCallBack.OnNoLoginCloseListener ==========>  %s", data));
		}

		@Override
		public void OnNoAgreeNoLoginCloseListener() {
			final String data = String.format("%s:%s", "pglink", "OnNoAgreeNoLoginCloseListener");
			UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.DebugMsg(String.format("PgLinkCallBack.OnNoAgreeNoLoginCloseListener ==========>  %s", data));
		}

		@Override
		public void OnAllFirstAgreeNoLoginCloseListener() {
			final String data = String.format("%s:%s", "pglink", "OnAllFirstAgreeNoLoginCloseListener");
			UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.DebugMsg(String.format("PgLinkCallBack.OnAllFirstAgreeNoLoginCloseListener ==========>  %s", data));
		}

		@Override
		public void OnCheckActivityCloseListener() {
			final String data = String.format("%s:%s", "pglink", "OnCheckActivityCloseListener");
			UnityPlayer.UnitySendMessage(OBJECT_RECEIVE_RESULT, CALL_BACK_FUNC_NAME, data);
			LogMan.DebugMsg(String.format("PgLinkCallBack.OnCheckActivityCloseListener ==========>  %s", data));
		
		}
		
	}
	
	/**
	 * Uses the activity stored by OnCreate.
	 */
	public void onResume() {
		IGAWroksPlugin.getInstance().onResume(pgmp2SdkCurAct);
	}
	
	public void onPause() {
		IGAWroksPlugin.getInstance().onPause();

	}
	
	public void protectSessionTracking(){
		IGAWroksPlugin.getInstance().protectSessionTracking(pgmp2SdkCurAct);
	}
	
	/**
	 * Every key, Back included, is reported as handled, because the method always returns true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also triggers session protection in the analytics plugin before the key is reported
		// as handled.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			protectSessionTracking();
		}
		return true ;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * The first four Naver cafe callbacks only log; the last two hand resultMessage to Glink with
	 * the context from OnCreate.
	 */
	private class PgpNaverCallBack implements PgpNaver.CallBackListener {

		@Override
		public void OnJoinedListener(long userNo, int resultCode,
				String resultMessage) {
			// 完成网咖页面加入
			LogMan.DebugMsg("PgpNaverCallBack.OnJoinedListener ==========>");
		}

		@Override
		public void OnPostedArticleListener(long userNo, int resultCode,
				String resultMessage, int boardId, int articleId, int pageType) {
			// 当发布一个文章时调用
			LogMan.DebugMsg("PgpNaverCallBack.OnPostedArticleListener ==========>");

		}

		@Override
		public void OnPostedCommentListener(long userNo, int resultCode,
				String resultMessage, int commentId) {
			// 当发布评论时调用
			LogMan.DebugMsg("PgpNaverCallBack.OnPostedCommentListener ==========>");

		}

		@Override
		public void OnVotedListener(long userNo, int resultCode,
				String resultMessage, int voteId) {
			LogMan.DebugMsg("PgpNaverCallBack.OnVotedListener ==========>");

		}

		@Override
		public void setOnWidgetScreenshotClickListener(long userNo,
				int resultCode, String resultMessage) {
			// 将截图交给网咖写文章
			LogMan.DebugMsg(String
					.format("PgpNaverCallBack.setOnWidgetScreenshotClickListener ==========> %s",
							resultMessage));
			// Passes resultMessage on unchanged as Glink's second argument.
			Glink.startImageWrite(pgmp2SdkCurCtx, resultMessage);
		}

		@Override
		public void setOnRecordFinishListener(long userNo, int resultCode,
				String resultMessage) {
			// 将录制的视频交给网咖写文章
			LogMan.DebugMsg(String.format(
					"PgpNaverCallBack.setOnRecordFinishListener ==========> %s",
					resultMessage));
			Glink.startVideoWrite(pgmp2SdkCurCtx, resultMessage);
		}

	}
	
}
