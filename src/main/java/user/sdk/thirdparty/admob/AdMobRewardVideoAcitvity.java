package user.sdk.thirdparty.admob;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.model.LoginVO;
import user.ProjectConfig;

/**
 * 
 * @desc    AdMob - 동영상 엑티비티
 *
 */
public class AdMobRewardVideoAcitvity extends Activity implements RewardedVideoAdListener {

	private RewardedVideoAd 	rewardedVideoAd;
	
	private String 				AD_UNIT_ID		= null;						// Ad Unit ID
	private String 				APP_ID 			= null;						// App ID
	
	private String 				gameServer 		= null;
	private String 				charName 		= null;
	
	private LinearLayout 		mainLayout 		= null;						// 화면을 가리기 위한 레이아웃
	
	/**
	 * Stays 0 until onRewarded sets it to 1; onRewardedVideoAdClosed reads it to decide whether to
	 * log a failed view.
	 */
	private int					isRewarded		= 0;						// 1: 시청완료, 0: 미완료
	
	private LoginVO				loginVO 		= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try
		{
			// Every extra is optional; a missing key leaves its field null, and null AD_UNIT_ID
			// and APP_ID are passed on to the ad calls as they are.
			Bundle bundle = this.getIntent().getExtras();
			
			if( bundle != null && bundle.size() > 0 )
			{
				if( bundle.containsKey("ad_unit_id") ) 	AD_UNIT_ID		 		= bundle.getString("ad_unit_id");
				if( bundle.containsKey("app_id") ) 		APP_ID 					= bundle.getString("app_id");
				if( bundle.containsKey("game_server") ) gameServer 				= bundle.getString("game_server");
				if( bundle.containsKey("char_name") ) 	charName 				= bundle.getString("char_name");
			}
			
			// May be null; later steps fall back to an empty LoginVO before handing it on.
			loginVO = Pgmp2Sdk.getInstance().getLoginVO();
			
			// 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobRewardVideoAcitvity. AD_UNIT_ID("+AD_UNIT_ID+"), APP_ID("+APP_ID+") ");
									
			// Create a LinearLayout
			mainLayout = new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			
			// SDK관련 처리
			LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mainLayout.setLayoutParams(mainLayoutParams);
			// Tapping the dim overlay closes the activity, so the user can leave before an ad
			// shows or when loading fails.
			mainLayout.setOnClickListener(new View.OnClickListener() {
				
												@Override
												public void onClick(View v) {
													// close activity
													finish();
												}
				
											});
						
			setContentView(mainLayout);

			// Initialization and listener registration must come before startGame, or the load
			// callbacks would not reach this activity.
			MobileAds.initialize(this, APP_ID);
	        // Use an activity context to get the rewarded video instance.
	        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
	        rewardedVideoAd.setRewardedVideoAdListener(this);

	        startGame();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any setup failure closes the screen without reporting a result to the plugin.
			finish();
		}
	    finally
	    {
	    }
	}
    /** Called when leaving the activity */
    @Override
    public void onPause() {
    	super.onPause();
    	// If onCreate threw before rewardedVideoAd was assigned, this call throws a
    	// NullPointerException.
    	rewardedVideoAd.pause(this);
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
    	super.onResume();
    	rewardedVideoAd.resume(this);
    }

    /** Called when the activity ends: the ad lets go of it and its listener */
    @Override
    public void onDestroy() {
    	rewardedVideoAd.destroy(this);
    	super.onDestroy();
    }
	
	/**
	 * @desc 	리워드 비디오 광고 로드
	 */
	private void loadRewardedVideoAd() {

		// Skips a second load when an ad is already loaded.
		if( rewardedVideoAd.isLoaded() == false )
		{
	        rewardedVideoAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
		}
	}
	
	/**
	 * @desc    게임 시작
	 */
	private void startGame()
	{
		loadRewardedVideoAd();
	}
	
	/**
	 * @desc 	리워드 비디오 광고 보기
	 */
	private void showRewardedVideo() {

		if( rewardedVideoAd.isLoaded() ) 
		{
			rewardedVideoAd.show();
		}
	}
	
	/**
	 * @desc    비디오 광고 클릭 시
	 */
	@Override
	public void onRewardedVideoAdLeftApplication() {
		
		if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobRewardVideoAcitvity. Listener > onRewardedVideoAdLeftApplication.");
	}

	/**
	 * @desc    비디오 광고 닫기시
	 */
	@Override
	public void onRewardedVideoAdClosed() {

		if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobRewardVideoAcitvity. Listener > onRewardedVideoAdClosed.");
		
		// 보상형 동영상시청이 완료되지 않고 닫혔다면 강제로 실패처리
		if( isRewarded != 1 ) executeLog(isRewarded, "N/A", 0);  	
		
		// 엑티비티 종료
		finish();
	}

	/**
	 * @desc    광고 요청이 실패했을 때
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {

		// Nothing closes the activity here; the user must tap the overlay to leave.
		if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobRewardVideoAcitvity. Listener > onRewardedVideoAdFailedToLoad.");
	}

	/**
	 * @desc    광고 로드 성공 시
	 */
	@Override
	public void onRewardedVideoAdLoaded() {

		if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobRewardVideoAcitvity. Listener > onRewardedVideoAdLoaded.");
		
		// 화면 가리기
		if( mainLayout != null)
		{
			// Black at alpha 0.2 dims the screen behind the ad once it is ready.
			mainLayout.setBackgroundColor(Color.rgb(0, 0, 0));
			mainLayout.setAlpha(0.2f);
		}
		
		// Reset before each show, so a reward from an earlier load cannot mark this view as
		// completed.
		isRewarded = 0;
		
		// 리워드 비디오 광고 보기
		if (rewardedVideoAd.isLoaded()) {
			showRewardedVideo();
		} 		
	}

	/**
	 * @desc    동영상이 실행되었을 때
	 */
	@Override
	public void onRewardedVideoAdOpened() {

		if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobRewardVideoAcitvity. Listener > onRewardedVideoAdOpened.");
	}

	/**
	 * @desc    동영상 광고 처리 끝
	 * 
	 * param (RewardItem)
	 *  - type		: 리워드 유형
	 *  - amount	: 리워드 개수
	 */
	@Override
	public void onRewarded(RewardItem item) {

		if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobRewardVideoAcitvity. Listener > onRewarded.Type("+item.getType()+"), Amount("+item.getAmount()+") ");
		
		try
		{
			// Set before logging and callback; if either throws, the catch resets it to 0 and the
			// later close logs a failure as well.
			isRewarded = 1;
			
			executeLog(isRewarded, item.getType(), item.getAmount());			
			
			if( loginVO == null ) loginVO = new LoginVO();
			// The callback is optional; without one only the log API is told of the reward.
			if( AdMobPlugin.getCallBackRewardVideoListener() != null) AdMobPlugin.getCallBackRewardVideoListener().onRewarded(loginVO.getGuid(), loginVO.getIs_guest(), AD_UNIT_ID);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			isRewarded = 0; 
		}
	}

	/**
	 * @desc    동영상 실행 시작
	 */	
	@Override
	public void onRewardedVideoStarted() {
		
		if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobRewardVideoAcitvity. Listener > onRewardedVideoStarted.");
	}
	
	/**
	 * @desc    동영상 실행 완료
	 */	
	@Override
	public void onRewardedVideoCompleted() {
		
		if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobRewardVideoAcitvity. Listener > onRewardedVideoCompleted.");
	}
		
	/**
	 * @desc          로그 실행
	 * @param         isRewarded       (리워드 수신성공여부)
	 * @param         rewardType       (리워드 유형)
	 * @param         rewardAmount     (리워드 개수)
	 */
	private void executeLog(int isRewarded, String rewardType, int rewardAmount) {

		try {
			// 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobRewardVideoAcitvity. executeLog(). is_rewarded("+isRewarded+"), reward_type("+rewardType+"), reward_amount("+rewardAmount+")");
			
			// Each call builds a fresh result object from the ids given at creation.
			AdModResultVO resultVO = new AdModResultVO();
			
			resultVO.setAd_unit_id(AD_UNIT_ID);
			resultVO.setApp_id(APP_ID);
			resultVO.setReward_type(rewardType);
			resultVO.setReward_amount(rewardAmount);
			resultVO.setIs_rewarded(isRewarded);	

			if( loginVO == null ) loginVO = new LoginVO();
			
			// Failures here are printed and swallowed, so the caller's flow never stops because of
			// logging.
			AdMobPlugin.getInstance().rewardedVideoLogAPI(resultVO, gameServer, loginVO, charName);
		}
		catch(Exception e)
		{			
			e.printStackTrace();
		}
	}
	
}
