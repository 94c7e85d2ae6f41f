package user.sdk.thirdparty.admob;

import android.util.Log;

import fororojar.util.Utils;

import org.json.simple.JSONObject;

import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.PgmpApiResultVO;
import sdk.panggame.ui.android.pgmp2sdk.model.LoginVO;
import user.ProjectConfig;

/**
 * @desc    AdMob 플러그인. 보상형 동영상 시청 로그 전송과 보상 콜백 관리
 */
public class AdMobPlugin {

	/**
	 * 보상형 동영상 콜백리스너 (게임사에서 구현)
	 */
	public interface CallBackRewardVideoListener {
		/**
		 * 동영상 시청 완료(보상 지급 대상)
		 * @param guid 회원번호 (비로그인 0)
		 * @param is_guest 게스트 여부 (1: 게스트)
		 * @param adUnitId 광고 단위 ID
		 */
		void onRewarded(long guid, int is_guest, String adUnitId);
	}

	/**
	 * Static and kept outside the singleton, so one listener serves the whole process.
	 */
	private static CallBackRewardVideoListener callBackRewardVideoListener;

	public static CallBackRewardVideoListener getCallBackRewardVideoListener() {
		return callBackRewardVideoListener;
	}

	public static void setCallBackRewardVideoListener(CallBackRewardVideoListener callBackRewardVideoListener) {
		// The first non-null listener wins, as with the other SDK listeners.
		if( AdMobPlugin.callBackRewardVideoListener == null ) {
			// Once set, the listener cannot be replaced or cleared here. A later call, even with
			// null, does nothing.
			AdMobPlugin.callBackRewardVideoListener = callBackRewardVideoListener;
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobPlugin > RewardVideoListener("+AdMobPlugin.callBackRewardVideoListener+")");
		}
	}

	/**
	 * 싱글톤 핸들러
	 */
	private static class Singleton {
		/**
		 * Holder class: the instance is made on the first getInstance(), and class initialisation
		 * makes that thread-safe.
		 */
		private static final AdMobPlugin instance = new AdMobPlugin();
	}

	/**
	 * 싱글톤 객체 반환
	 */
	public static AdMobPlugin getInstance() {
		return Singleton.instance;
	}

	private AdMobPlugin() { }

	/**
	 * @desc          보상형 동영상 시청 로그 API
	 * @param         resultVO       (시청 결과)
	 * @param         gameServer     (게임서버)
	 * @param         loginVO        (로그인 정보. 비로그인 시 빈 LoginVO)
	 * @param         charName       (캐릭터명)
	 */
	public void rewardedVideoLogAPI(AdModResultVO resultVO, String gameServer, LoginVO loginVO, String charName) {

		try
		{
			// No log is sent when there is no result or client API execution is off. The caller is
			// not told.
			if( resultVO == null || !Pgmp2Sdk.getInstance().isClientApiExecute() ) return;

			// Without a login, the guid of an empty LoginVO is sent.
			if( loginVO == null ) loginVO = new LoginVO();

			JSONObject netMap = new JSONObject();
			netMap.put("guid",				loginVO.getGuid());
			netMap.put("game_server",		Utils.isNull(gameServer));
			netMap.put("char_name",			Utils.isNull(charName));
			netMap.put("ad_unit_id",		Utils.isNull(resultVO.getAd_unit_id()));
			netMap.put("app_id",			Utils.isNull(resultVO.getApp_id()));
			netMap.put("reward_type",		Utils.isNull(resultVO.getReward_type()));
			// reward_amount and is_rewarded go as numbers, the other values as strings.
			netMap.put("reward_amount",		resultVO.getReward_amount());
			netMap.put("is_rewarded",		resultVO.getIs_rewarded());

			// The response is only logged. A failed call is not retried, and exceptions stop here,
			// so the caller never sees an error.
			PgmpApiResultVO apiVO = Pgmp2Sdk.getInstance().executeClientApi("pgmp/api/client/admob_reward_log.jsp", netMap);

			// 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, AdMobPlugin. rewardedVideoLogAPI(). "+resultVO+", game_server("+gameServer+"), char_name("+charName+"), code("+(apiVO != null ? apiVO.getCode() : null)+")");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
