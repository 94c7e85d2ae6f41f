package user.sdk.thirdparty.sns.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnSuccessListener;

import fororojar.util.DataMap;
import fororojar.util.Utils;

import java.util.ArrayList;

import org.json.simple.JSONObject;

import sdk.android.util.SharedPreferencesUtils;
import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.AppDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.model.AppInfoVO;

/**
 * GoogleServiceObj 클래스는 Google Play 게임의 업적 기능을 관리하고, 
 * Google 로그인 및 업적을 활용하기 위한 클라이언트를 설정하는 역할을 합니다.
 * 이 클래스는 Google Play 게임 및 업적을 다루기 위한 기능들을 제공하며, 사용자의 업적 잠금 해제 및 열기, 
 * Google 앱 로그인 지원 여부 확인 등을 처리합니다.
 *
 * <h2>사용법</h2>
 * 이 클래스는 다음과 같은 방법으로 사용할 수 있습니다:
 *
 * <pre>
 * <b>1. GoogleServiceObj 객체 생성</b><br>
 * - 활동 클래스에서 새로운 GoogleServiceObj 객체를 생성하고, 현재 활동을 전달합니다.<br>
 * - 예: GoogleServiceObj googleServiceObj = new GoogleServiceObj(this);<br><br>
 *
 * <b>2. Google Play 게임 업적 잠금 해제</b><br>
 * - {@link #googleAchievementsUnlock(String[])} 메서드를 사용하여 특정 업적을 잠금 해제합니다.<br>
 * - 예: googleServiceObj.googleAchievementsUnlock(new String[]{"achievement1", "achievement2"});<br><br>
 *
 * <b>3. Google Play 게임 업적 열기</b><br>
 * - {@link #openGoogleAchievements()} 메서드를 사용하여 사용자가 업적을 확인할 수 있도록 합니다.<br>
 * - 예: googleServiceObj.openGoogleAchievements();<br><br>
 *
 * <b>4. Google Play 게임 업적 사용 여부 확인</b><br>
 * - {@link #isUseGoogleAchievements()} 메서드를 사용하여 Google Play 게임 업적을 사용할 수 있는지 확인합니다.<br>
 * - 예: if (googleServiceObj.isUseGoogleAchievements()) { // 업적 관련 작업 수행 }<br>
 * </pre>
 *
 * <h2>클래스 상세 내용</h2>
 * - 이 클래스를 활용하면 Google Play 게임의 업적을 관리하고, 사용자가 업적을 열어볼 수 있게 하거나, 업적 잠금을 해제할 수 있습니다.
 * - 또한, Google 계정 로그인 여부를 확인하고, 필요 시 로그인을 요청합니다.
 */
@SuppressLint("HandlerLeak")
public class GoogleServiceObj {
	/**
	 * This field is replaced on every unlock run with a client bound to the current account.
	 */
	private AchievementsClient achievementsClient = null;	//Google Play 게임 업적 클라이언트
	private GamesClient gamesClient = null;
	
	private Activity curAct = null;				//현재 액티비티 객체
	private Context curCtx = null;				//현재 컨텍스트 객체
	
	/**
	 * This field holds the last requested type, and executePlayGamesAction branches on it.
	 */
	private int objPlayGamesType = 0;				//구글 플레이게임 관련 설정값(38051:업적 잠금 해제, 38059:업적 화면)
	private ArrayList<String> objAchievementsIDArr = null;	//해제할 업적 아이디
	
	/**
	 * 업적 잠금 해제 지연 시간(microtime).
	 */
	private final int mHandlerDelayeMicrotime = 500;
	
	/**
	 * 업적 잠금 해제 처리를 위한 핸들러
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerAchievementsUnlock = null;
	
	/**
	 * 업적 잠금 해제 처리를 위한 카운터
	 */
	private int mHandlerAchievementsUnlockCount = 0;
	
	
	/**
	 * 구글 서비스를 작동하기 위한 기초설정을 위한 생성자
	 * @param act 현재 화면 객체 (this)
	 */
	public GoogleServiceObj(Activity act) {
		this.curAct = act;
		// The base context is kept for shared preferences and toasts, while the activity itself is
		// used for Games clients and for starting the achievements screen.
		this.curCtx = act.getBaseContext();
	}
	
	//[Google Api Client 초기설정 관련]	--------------------------------------------------------------------------------	
	
	/**
	 * 구글 플레이 게임 업적 (로그인) 클라이언트 시작
	 * @param gamesType 구글 플레이 게임 타입(38051:업적 잠금 해제, 38059:업적 화면)
	 * @param objAchievementsIDArr 업적 잠금 해제 타입일 때 해제할 업적 아이디
	 * @return int			현재상황
	 */
	public int newGooglePlayGamesAchievementsApiClient(int gamesType, ArrayList<String> objAchievementsIDArr)
	{
		return createGoogleApiClientObject(gamesType,objAchievementsIDArr);
	}
	
	/**
	 * 구글 클라이언트 객체 생성<br>
	 * @param gamesType 구글 플레이 게임 타입(38051:업적 잠금 해제, 38059:업적 화면)
	 * @param objAchievementsIDArr 업적 잠금 해제 타입일 때 해제할 업적 아이디
	 * @return int			현재상황
	 */
	private int createGoogleApiClientObject(int gamesType, ArrayList<String> objAchievementsIDArr)
	{
		// The status starts at 200 and is kept when the requested type (38051 or 38059) has
		// use_achievements off, or when play games is off or the manifest ID is empty for those
		// two types. It becomes 2 when the client may be set up, 100 on an ID mismatch, 1 for
		// other types without play games, and 999 when login is off or there is no config. If an
		// exception occurs, whatever value was set so far is returned.
		int swCreateGoogleAPI = 200;	// [newGoogleApiClient 상황 정보] (1, 2, 100:games_app_id 가 매치되지 않음, 200:정상, 999:사용할 수 없음)
		try
		{
			this.objPlayGamesType = gamesType;
			this.objAchievementsIDArr = objAchievementsIDArr;
			DataMap googleApiMap = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();
			if(googleApiMap != null && googleApiMap.size() > 0)
			{	
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "GoogleServiceObj. use_app_login : " + googleApiMap.getInt("use_app_login"));
				if(googleApiMap.getInt("use_app_login") == 1)	//use_app_login 사용 여부 확인(1:사용, 0:사용안함)
				{
					if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "GoogleServiceObj. use_play_games : " + googleApiMap.getInt("use_play_games") + ", meta google id : " + Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id() + ", pgp google id : " + googleApiMap.getString("games_app_id"));
					// The manifest Google games ID must be present and non-empty. Without it, the
					// play games branch is never taken, whatever the server flags say.
					if(googleApiMap.getInt("use_play_games") == 1 && Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id() != null && !Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id().isEmpty())	//use_play_games 사용 여부 확인(1:사용, 0:사용안함)
					{
						if(googleApiMap.getInt("check_games_app_id") == 1)	//매니페스트에 있는 구글게임아이디와 pgp 설정값의 구글게임아이디 일치 확인 여부
						{
							//구글 아이디 비교, pgp설정값이 일치할경우만 구글 API 실행
							if(Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id().equals(googleApiMap.getString("games_app_id")))
							{
								if(this.objPlayGamesType == PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK && googleApiMap.getInt("use_achievements") != 1)
								{
									if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK : " + swCreateGoogleAPI);
								} else if(this.objPlayGamesType == PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW && googleApiMap.getInt("use_achievements") != 1) {
									if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW : " + swCreateGoogleAPI);
								} else {
									swCreateGoogleAPI = 2;
								}
							} else {
								//매니페스트에 있는 구글게임아이디와 pgp 설정값의 구글게임아이디가 일치하지 않음
								swCreateGoogleAPI = 100;
								if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "mata id don't equal pgp_id : " + swCreateGoogleAPI);
							}
						} else {
							//구글게임아이디 일치 확인을 하지 않음
							swCreateGoogleAPI = 2;
						}
					} else {
						//use_play_games => 구글게임플레이 사용하지 않음, google games app id => 매니패스트 값이 없음
						if(gamesType == PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK || gamesType == PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW)
						{
							if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "Google Plus SignIn(GOOGLE_PLAY_GAMES_ACHIEVEMENTS) : " + swCreateGoogleAPI);
						} else {
							swCreateGoogleAPI = 1;
						}
					}
				} else {
					swCreateGoogleAPI = 999;
					if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "use_app_login 사용하지 않음. swCreateGoogleAPI : " + swCreateGoogleAPI);
				}
			} else {
				// When the config map is missing or empty, the shared sign-in client, options and
				// account are cleared before reporting 999.
				PgpGoogle.getInstance().mGoogleSignInClient = null;
				PgpGoogle.getInstance().gso = null;
				PgpGoogle.getInstance().account = null;
				swCreateGoogleAPI = 999;
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "googleApiMap 정보가 없음. swCreateGoogleAPI : " + swCreateGoogleAPI);
			}
			
			if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "GoogleServiceObj. Create GoogleApiClientObject. swCreateGoogleAPI(" + swCreateGoogleAPI + ")");
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return swCreateGoogleAPI;
	}
	
	
	/**
	 * 구글 서비스 시작하기(액티비티 업적 열기, 업적 클리어)<br>
	 * @return  boolean 사용할수없음(false) 또는 사용가능(true) 정보값
	 */
	private boolean executePlayGamesAction()
	{
		boolean swGoogleApi = false;
		try 
		{
			boolean swReady = false;
			// This returns false only when the activity or context is null, or when an exception
			// is caught and printed. A type other than 38051 or 38059 still returns true without
			// doing anything.
			if(this.curAct != null && this.curCtx != null) {
				swReady = true;
				AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
				DataMap googleApiMap = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();
				String mCurUserKey = "";
				
				//구글플레이게임 기능 실행, [타입 : Achievements UNLOCK](38051)
				if(this.objPlayGamesType == PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK)
				{
					if(appInfoVO != null && googleApiMap != null && this.curCtx != null && this.objAchievementsIDArr != null && this.objAchievementsIDArr.size() > 0)
					{	//대상 클라이언트의 업적 잠금 해제하기(숫자만큼 업적 활성화 하기)
						SharedPreferencesUtils sharedUtils = SharedPreferencesUtils.getInstance();
						// The key combines the app number and the Google account ID, so each
						// account on each app keeps its own unlock counts.
						mCurUserKey = "gpg_achievements_unlock_" + appInfoVO.getAppno() + "_" + PgpGoogle.getInstance().account.getId();
						
						String jsonFlag = sharedUtils.read(mCurUserKey, this.curCtx);
						JSONObject jsonObj = null;
						
						// A null or empty stored value starts a fresh, empty count map. Otherwise
						// the stored value is decrypted back into JSON.
						if(jsonFlag != null && !jsonFlag.isEmpty()){
							jsonObj = AppDataUtils.decryptJson(jsonFlag);
						} else {
							jsonObj = new JSONObject();
						}
						
						// Play Games popups, such as the unlock banner, are attached to the
						// activity's root content view.
						Games.getGamesClient(this.curAct, PgpGoogle.getInstance().account).setViewForPopups(this.curAct.findViewById(android.R.id.content));
						achievementsClient = Games.getAchievementsClient(this.curAct, PgpGoogle.getInstance().account);
						
						if(achievementsClient != null) {
							int userUnlock = 0;
							for(int i=0; i<this.objAchievementsIDArr.size(); i++)
							{
								userUnlock = 0;
								String objAchievementsID = this.objAchievementsIDArr.get(i);
								
								//현재 사용업적 해제하기
								if(jsonObj.get(objAchievementsID) == null) {
									userUnlock = 1;	// 데이터 없음 기본값 설정 값
								} else {
									userUnlock = Integer.parseInt(jsonObj.get(objAchievementsID).toString());
								}
								if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "UNLOCK=> achievementsID : " + objAchievementsID + ", pgmp_set : " + googleApiMap.getInt("achievements_max_unlock") + ", AppCount : " + userUnlock);
								
								// A stored count missing from the map is treated as 1, and an
								// unlock is allowed while the count is at most
								// achievements_max_unlock. For example, with a max of 3 the stored
								// counts go 2, 3, 4, and after that the ID is skipped. So each ID
								// is unlocked at most max times per key, and never if max is below
								// 1.
								if(userUnlock <= googleApiMap.getInt("achievements_max_unlock"))
								{
									userUnlock++;
									jsonObj.put(objAchievementsID, userUnlock);
									
									// The unlock and its log entry happen only after the new count
									// is written. If the write fails, nothing is unlocked, and the
									// bumped count lives only in this in-memory jsonObj.
									if(sharedUtils.write(mCurUserKey, AppDataUtils.encryptJson(jsonObj), this.curCtx)) {
										achievementsClient.unlock(objAchievementsID);
										Pgmp2Sdk.getInstance().googlePlayGameAchievementsLog(PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_METHOD_UNLOCK, objAchievementsID, 0, (PgpGoogle.getInstance().account != null?PgpGoogle.getInstance().account.getId():""), (PgpGoogle.getInstance().account != null?PgpGoogle.getInstance().account.getEmail():""), null);
									}
								}
							} 
						}
					}
				} else if(this.objPlayGamesType == PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW) {
					//구글플레이게임 기능 실행, [타입 : Achievements VIEW](38059)
					Games.getGamesClient(this.curAct, PgpGoogle.getInstance().account).setViewForPopups(this.curAct.findViewById(android.R.id.content));
					Games.getAchievementsClient(this.curAct, PgpGoogle.getInstance().account).getAchievementsIntent()
			        .addOnSuccessListener(this.curAct, new OnSuccessListener<Intent>() {
			            @Override
			            public void onSuccess(Intent intent) {
			            	// The view type is the request code, so the result of the achievements
			            	// screen comes back with code 38059 even if an unlock changed the type.
			            	GoogleServiceObj.this.curAct.startActivityForResult(intent, PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW);
			            }
			        });
				}
			}	
			if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "GoogleServiceObj. executePlayGamesAction(" + swReady + "). objPlayGamesType : " + this.objPlayGamesType + ", objAchievementsIDArr : " + this.objAchievementsIDArr);
			swGoogleApi = swReady;
		} catch(Exception e) {e.printStackTrace();}
		
		return swGoogleApi;	
	}
		
	//#################################
	//[Google Arms Function] --------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------------------------
	
	/**
	 * 구글 업적 사용 유무 확인
	 * @return boolean 사용할수없음(false) 또는 사용가능(true) 정보값
	 */
	public boolean isUseGoogleAchievements()
	{
		boolean swGoogleGame = false;
		DataMap googleApiMap = null;
		try
		{	
			//구글플레이게임 기능 사용자 필요설정 [타입 : Achievements 까지만 확인]
			googleApiMap = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();
			if(googleApiMap != null) {
				// Play games and achievements must both be 1, and the manifest ID must be
				// non-empty. A null config map, or any exception, gives false.
				if(googleApiMap.getInt("use_play_games") == 1 && googleApiMap.getInt("use_achievements") == 1 && Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id() != null && !Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id().isEmpty()) {
					swGoogleGame = true;
				} else {
					swGoogleGame = false;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return swGoogleGame;
	}
	
	/**
	 * 구글 업적 리스트에 있는 배열데이터 잠금 해제<br>
	 * @param arrAchievementsID 언락해야되는 업적아이디
	 */
	public void googleAchievementsUnlock(String[] arrAchievementsID){
		try
		{
			String arrID = null;
			ArrayList<String> AchievementsIDArr = null;	// 잠금을 풀 아이템아이디 ArrayList 객체
			if(arrAchievementsID != null && arrAchievementsID.length > 0)
			{
				AchievementsIDArr = new ArrayList<String>();
				for(int i = 0; i < arrAchievementsID.length; i++)
				{
					arrID = null;
					// Each index is checked through Utils before it is read. Null or empty IDs are
					// dropped, and duplicates are kept in order.
					if(Utils.isExistsKeyInStrings(arrAchievementsID, i)) arrID = arrAchievementsID[i];
					if(arrID != null && !arrID.isEmpty()) AchievementsIDArr.add(arrID);
				}
			}
			// If no usable ID remains, nothing is called, so no toast is shown either.
			if(AchievementsIDArr != null && AchievementsIDArr.size() > 0)
			{
				googleAchievementsUnlock(AchievementsIDArr);	//타겟 Achievements 잠금해제
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * 구글 업적 리스트에 있는 배열데이터 잠금 해제<br>
	 * @param objAchievementsIDArr 언락해야되는 아이템아이디 ArrayList
	 */
	protected void googleAchievementsUnlock(ArrayList<String> objAchievementsIDArr)
	{
		try
		{
			if(isUseGoogleAchievements() && this.curAct != null && this.curCtx != null && objAchievementsIDArr != null && objAchievementsIDArr.size() > 0)
			{
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "openGoogleAchievements account : " + PgpGoogle.getInstance().account);
				// With no signed-in account, or one with an empty ID, the client is first checked
				// with type 38051. The IDs are then handed to the sign-in flow, which carries
				// them.
				if( (PgpGoogle.getInstance().account == null || PgpGoogle.getInstance().account.getId().isEmpty()) ) {
					//로그인된 계정이 없으면 클라이언트 설정 확인 후 로그인 요청
					if(PgpGoogle.getInstance().checkGoogleApiClientObject(this.curAct, newGooglePlayGamesAchievementsApiClient(PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK, objAchievementsIDArr)))
					{
						PgpGoogle.getInstance().onlyGoogleSignIn(PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK, objAchievementsIDArr);
					}
				} else {
					//[타입 : Achievements UNLOCK](38051)
					this.objPlayGamesType = PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK;
					this.objAchievementsIDArr = objAchievementsIDArr;
					if(!executePlayGamesAction())
					{	//실행되지 않았으면 한 번 더 시도한다.
						executePlayGamesAction();
					}
				}
			} else Toast.makeText(this.curCtx, PgpLink.getLanguageString().getGoogle_noregister_unlock_message(), Toast.LENGTH_SHORT).show();
			
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * 구글 업적 기능 화면 열기
	 */
	public void openGoogleAchievements()
	{
		try
		{
			if(isUseGoogleAchievements() && this.curAct != null && this.curCtx != null)
			{
				
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "openGoogleAchievements account : " + PgpGoogle.getInstance().account);
				// When no account is signed in, the screen is opened through sign-in with type
				// 38059 and no IDs.
				if( (PgpGoogle.getInstance().account == null || PgpGoogle.getInstance().account.getId().isEmpty()) ) {
					//로그인된 계정이 없으면 클라이언트 설정 확인 후 로그인 요청
					if(PgpGoogle.getInstance().checkGoogleApiClientObject(this.curAct, newGooglePlayGamesAchievementsApiClient(PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW, null)))
					{
						PgpGoogle.getInstance().onlyGoogleSignIn(PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW, null);
					}
				} else {
					//Achievements 화면 열기([타입 : Achievements VIEW](38059))
					this.objPlayGamesType = PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW;
					executePlayGamesAction();
				}
			}	
		}catch(Exception e){e.printStackTrace();}
	}
}
