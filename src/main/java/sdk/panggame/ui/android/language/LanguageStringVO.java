package sdk.panggame.ui.android.language;

/**
 * SDK 화면/토스트에 쓰는 언어별 문구. LanguageObj.setting(sdkType) 이 채운다.
 */
public class LanguageStringVO {

	/**
	 * Package-private so LanguageObj can fill them directly. All start as "", so an unset message
	 * reads as empty text.
	 */
	String common_not_connect_message					= "";

	/**
	 * Google Play Games messages for sign-in, achievements, leaderboards and guest upgrade.
	 */
	String google_another_account_logn_message			= "";
	String google_another_account_unlock_message		= "";
	String google_invalid_appid_message					= "";
	String google_noregister_leaderboards_message		= "";
	String google_noregister_unlock_message				= "";
	String google_nouse_leaderboards_message			= "";
	String google_nouse_unlock_message					= "";
	String google_upgrade_guest_title					= "";

	/**
	 * Checkbox label on the popup list screen.
	 */
	String xml_chkBoxPopupListTodayInvisible			= "";

	/**
	 * Text for the permission agreement screen.
	 */
	String mpermission_message							= "";
	String mpermission_btn_agree						= "";

	/** 서버 연결 실패 */
	public String getCommon_not_connect_message() {
		return common_not_connect_message;
	}

	/** 구글 로그인 실패(다른 계정) */
	public String getGoogle_another_account_logn_message() {
		return google_another_account_logn_message;
	}

	/** 구글 업적 열기 실패(다른 계정) */
	public String getGoogle_another_account_unlock_message() {
		return google_another_account_unlock_message;
	}

	/** 구글 플레이 게임 APP_ID 불일치 */
	public String getGoogle_invalid_appid_message() {
		return google_invalid_appid_message;
	}

	/** 등록되지 않은 리더보드 */
	public String getGoogle_noregister_leaderboards_message() {
		return google_noregister_leaderboards_message;
	}

	/** 등록되지 않은 업적 */
	public String getGoogle_noregister_unlock_message() {
		return google_noregister_unlock_message;
	}

	/** 리더보드 미사용 */
	public String getGoogle_nouse_leaderboards_message() {
		return google_nouse_leaderboards_message;
	}

	/** 업적 미사용 */
	public String getGoogle_nouse_unlock_message() {
		return google_nouse_unlock_message;
	}

	/** 게스트 계정 전환 제목 */
	public String getGoogle_upgrade_guest_title() {
		return google_upgrade_guest_title;
	}

	/** 팝업 목록 "오늘 하루 보지 않기" */
	public String getXml_chkBoxPopupListTodayInvisible() {
		return xml_chkBoxPopupListTodayInvisible;
	}

	/** 권한 동의 화면 안내 문구 */
	public String getMpermission_message() {
		return mpermission_message;
	}

	/** 권한 동의 화면 동의 버튼 */
	public String getMpermission_btn_agree() {
		return mpermission_btn_agree;
	}
}
