package sdk.panggame.ui.android.gamegrade;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import fororojar.util.DataMap;

import org.json.simple.JSONObject;

import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.PgmpApiResultVO;
import sdk.panggame.ui.android.pgmp2sdk.model.InitGameVO;
import sdk.panggame.ui.android.pgmp2sdk.model.LoginVO;

/**
 * 게임 등급(Game Grade) 안내 화면의 문구/링크 관리 및 화면 열기, 로그 전송.
 * 문구와 링크는 initialize API 의 게임 옵션(android_game_grade_*)에서 읽는다.
 */
public class GameGradePlugin {

	private static final String PGMP2_SDK = "PGMP2SDK";

	private static GameGradePlugin instance = null;

	/** 제목 */
	public String txtTitle			= "";
	/** 부제목 */
	public String txtSubject		= "";
	/** 내용 */
	public String txtDescription	= "";
	/** 이동 버튼 문구 */
	public String btnMoveMarket		= "";
	/** 앱(마켓)으로 여는 URL */
	public String gradeAppURL		= "";
	/** 앱으로 열 수 없을 때 여는 웹 URL */
	public String gradeHttpURL		= "";
	/** 배경 색상 리소스 이름 (예: pgmpsdk_gamegrade_transparent) */
	public String transparent		= "";

	public static GameGradePlugin getInstance() {
		if(instance == null) {
			// Created on the first call; all state lives in this one instance.
			instance = new GameGradePlugin();
		}
		return instance;
	}

	private GameGradePlugin() {
	}

	/**
	 * 현재 initialize 데이터의 게임 옵션에서 게임 등급 문구/링크를 읽는다.
	 * @return initialize 데이터(게임 옵션)가 없으면 false.
	 */
	public boolean init() {
		try {
			// Options are read fresh from Pgmp2Sdk each time, so calling init() after
			// reLoadInitApi picks up the new values.
			DataMap gameOptionMap = getGameOptionMap();
			if(gameOptionMap == null) {
				if(Pgmp2Sdk.getInstance().isDebug())
					Log.d(PGMP2_SDK, "PGMP2SDK, GameGradePlugin. init(). InitGameVO(GameOptionMap) is null.");
				return false;
			}

			// Missing keys read as "" through DataMap, so after a successful init these fields are
			// never null.
			this.txtTitle		= gameOptionMap.getString("android_game_grade_title");
			this.txtSubject		= gameOptionMap.getString("android_game_grade_subject");
			this.txtDescription	= gameOptionMap.getString("android_game_grade_description");
			this.btnMoveMarket	= gameOptionMap.getString("android_game_grade_btn_move_market");
			this.gradeAppURL	= gameOptionMap.getString("android_game_grade_app_url");
			this.gradeHttpURL	= gameOptionMap.getString("android_game_grade_http_url");
			this.transparent	= gameOptionMap.getString("android_game_grade_transparent");

			if(Pgmp2Sdk.getInstance().isDebug())
				Log.d(PGMP2_SDK, "PGMP2SDK, GameGradePlugin. init(). use("+isUseGameGrade()+"), title("+txtTitle+"), appURL("+gradeAppURL+"), httpURL("+gradeHttpURL+"), transparent("+transparent+")");

			return true;
		} catch(Exception e) {
			if(Pgmp2Sdk.getInstance().isDebug())
				e.printStackTrace();
		}
		return false;
	}

	/**
	 * 게임 등급 화면 사용 여부 (게임 옵션 android_use_game_grade == 1).
	 * init() 전에도 쓸 수 있도록 현재 initialize 데이터에서 바로 읽는다.
	 */
	public boolean isUseGameGrade() {
		try {
			DataMap gameOptionMap = getGameOptionMap();
			if(gameOptionMap != null)
				return gameOptionMap.getInt("android_use_game_grade") == 1;
		} catch(Exception e) {
			if(Pgmp2Sdk.getInstance().isDebug())
				e.printStackTrace();
		}
		return false;
	}

	/**
	 * 게임 등급 화면 열기 (initialize 재호출 없음).
	 * @param gameServer 서버명
	 * @param charName 캐릭터명
	 */
	public void openGameGradeActivity(String gameServer, String charName) {
		openGameGradeActivity(gameServer, charName, false);
	}

	/**
	 * 게임 등급 화면 열기.
	 * @param gameServer 서버명
	 * @param charName 캐릭터명
	 * @param isReloadInit 화면을 연 뒤 initialize API 를 다시 호출할지 여부
	 */
	public void openGameGradeActivity(String gameServer, String charName, boolean isReloadInit) {
		try {
			Activity curAct = PgpLink.getCurAct();
			// An activity is needed to start from. Without one nothing opens and the caller gets
			// no error.
			if(curAct == null) {
				if(Pgmp2Sdk.getInstance().isDebug())
					Log.d(PGMP2_SDK, "PGMP2SDK, GameGradePlugin. openGameGradeActivity(). Activity is null.");
				return;
			}

			Intent intent = new Intent(curAct, GameGradeAcitvity.class);
			// Passes the game's current orientation so the grade screen opens the same way.
			intent.putExtra("orientationResId", Pgmp2Sdk.getInstance().getGameOrientationResId());
			intent.putExtra("game_server", gameServer);
			intent.putExtra("char_name", charName);
			intent.putExtra("isReloadInit", isReloadInit);
			curAct.startActivity(intent);

			if(Pgmp2Sdk.getInstance().isDebug())
				Log.d(PGMP2_SDK, "PGMP2SDK, GameGradePlugin. openGameGradeActivity(). gameServer("+gameServer+"), charName("+charName+"), isReloadInit("+isReloadInit+")");
		} catch(Exception e) {
			if(Pgmp2Sdk.getInstance().isDebug())
				e.printStackTrace();
		}
	}

	/**
	 * 게임 등급 로그 전송 (pgmp/api/client/game_grade_log.jsp).
	 * @param gameServer 서버명
	 * @param loginVO 로그인 정보 (null 이면 guid 0)
	 * @param charName 캐릭터명
	 * @param logType 로그 종류 (2: 이동 버튼)
	 * @param url 연 URL
	 */
	@SuppressWarnings("unchecked")
	public void executeLogApi(String gameServer, LoginVO loginVO, String charName, int logType, String url) {
		try {
			// guid 0 is sent when no login information is given.
			long guid = 0L;
			if(loginVO != null)
				guid = loginVO.getGuid();

			JSONObject netMap = new JSONObject();
			netMap.put("guid", guid);
			netMap.put("game_server", gameServer);
			netMap.put("char_name", charName);
			netMap.put("log_type", logType);
			netMap.put("url", url);

			// Before init_game succeeds, this returns an empty result and sends no request. The
			// result is only logged and never reaches the caller.
			PgmpApiResultVO pgmpApiResultVO = Pgmp2Sdk.getInstance().executeClientApi("pgmp/api/client/game_grade_log.jsp", netMap);

			if(Pgmp2Sdk.getInstance().isDebug())
				Log.d(PGMP2_SDK, "PGMP2SDK, GameGradePlugin. executeLogApi(). netMap("+netMap.toJSONString()+"), code("+(pgmpApiResultVO != null ? pgmpApiResultVO.getCode() : "null")+")");
		} catch(Exception e) {
			if(Pgmp2Sdk.getInstance().isDebug())
				e.printStackTrace();
		}
	}

	/**
	 * 현재 initialize 데이터의 게임 옵션. 없으면 null.
	 */
	private DataMap getGameOptionMap() {
		InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
		// Null until initApi has succeeded once.
		if(initGameVO == null)
			return null;
		return initGameVO.getGameOptionMap();
	}
}
