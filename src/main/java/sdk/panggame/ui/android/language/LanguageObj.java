/*
 * Builds a fresh LanguageStringVO holding the SDK's user-facing messages, choosing English text
 * for the global SDK type and Korean text otherwise.
 */
package sdk.panggame.ui.android.language;

import sdk.AndroidConfig;

/**
 * SDK 타입에 맞는 언어 문구 생성. 해외판(SDK_TYPE_GLOBAL_VERSION)은 영어, 그 외는 한국어.
 */
public class LanguageObj {

	/**
	 * @param sdkType initialize API 의 sdk 타입 (AndroidConfig.SDK_TYPE_*)
	 * @return 문구가 채워진 LanguageStringVO
	 */
	public LanguageStringVO setting(int sdkType) {
		// A new object is made on every call, so callers never share or alter one another's
		// strings. The fields are package-private, which is why this class can assign them
		// directly.
		LanguageStringVO vo = new LanguageStringVO();

		// Only an exact match with SDK_TYPE_GLOBAL_VERSION selects English; every other value,
		// including types this code does not know, falls to the Korean branch.
		if(sdkType == AndroidConfig.SDK_TYPE_GLOBAL_VERSION) {
			// Both branches fill the same twelve fields, so no getter is left at its empty default
			// whichever branch runs; a new field must be set in both branches.
			vo.common_not_connect_message				= "Could not connect to the server. Please try again later.";

			vo.google_another_account_logn_message		= "Google sign-in failed. Please try another account.";
			vo.google_another_account_unlock_message	= "Could not open achievements. Please sign in to Google again.";
			vo.google_invalid_appid_message				= "The Google Play Games APP_ID does not match.";
			vo.google_noregister_leaderboards_message	= "This leaderboard is not registered.";
			vo.google_noregister_unlock_message			= "This achievement is not registered.";
			vo.google_nouse_leaderboards_message		= "This game does not use leaderboards.";
			vo.google_nouse_unlock_message				= "This game does not use achievements.";
			vo.google_upgrade_guest_title				= "Guest account upgrade";

			vo.xml_chkBoxPopupListTodayInvisible		= "Don't show again today";

			vo.mpermission_message						= "The game needs the following permissions to run. Tap Agree and allow them.";
			vo.mpermission_btn_agree					= "Agree";
		} else {
			// Korean counterparts of the English texts above, in the same field order.
			vo.common_not_connect_message				= "서버에 연결할 수 없습니다. 잠시 후 다시 시도해 주세요.";

			vo.google_another_account_logn_message		= "구글 로그인에 실패했습니다. 다른 계정으로 시도해 주세요.";
			vo.google_another_account_unlock_message	= "업적을 열 수 없습니다. 구글에 다시 로그인해 주세요.";
			vo.google_invalid_appid_message				= "구글 플레이 게임 APP_ID 가 일치하지 않습니다.";
			vo.google_noregister_leaderboards_message	= "등록되지 않은 리더보드입니다.";
			vo.google_noregister_unlock_message			= "등록되지 않은 업적입니다.";
			vo.google_nouse_leaderboards_message		= "리더보드를 사용하지 않는 게임입니다.";
			vo.google_nouse_unlock_message				= "업적을 사용하지 않는 게임입니다.";
			vo.google_upgrade_guest_title				= "게스트 계정 전환";

			vo.xml_chkBoxPopupListTodayInvisible		= "오늘 하루 보지 않기";

			vo.mpermission_message						= "게임 실행에 다음 권한이 필요합니다. 동의를 누른 뒤 권한을 허용해 주세요.";
			vo.mpermission_btn_agree					= "동의";
		}

		// The returned object is fully populated, and its getters just hand back these strings.
		return vo;
	}
}
