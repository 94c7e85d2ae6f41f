package sdk.panggame.ui.thirdparty.MAppPermission;

import android.util.Log;

import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;

/**
 * 런타임 권한 동의 화면(MAppPermissionActivity)의 결과를 게임에 알리는 콜백 관리.
 */
public class AppPermissionUtils {

	/** 권한 동의 화면 콜백 리스너 */
	public interface CallBackListener {
		/**
		 * 권한 동의 화면을 닫았거나(닫기/뒤로가기) 권한을 거부했을 때.
		 */
		void OnMAppPermissionActivityCloseListener();
		/**
		 * 게임 클라이언트에서 요청한 권한이 모두 허용되었을 때.
		 */
		void OnMAppPermissionAllGrantsClientGameListener();
		/**
		 * 게임 시작(initialize) 시 요청한 권한이 모두 허용되었을 때.
		 */
		void OnMAppPermissionAllGrantsGameStartListener();
	}

	/**
	 * This is static, so one listener serves every MAppPermissionActivity. Nothing here ever
	 * clears it.
	 */
	private static CallBackListener callBackListener;

	public static CallBackListener getCallBackListener() {
		return callBackListener;
	}

	/**
	 * 권한 동의 콜백 설정. 처음 설정된 리스너가 유지되며 이후 호출은 무시된다.
	 */
	public static void setCallBackListener(CallBackListener mCallBackListener) {
		// Only the first listener is kept. A later call cannot replace it, not even with null.
		if(callBackListener == null) {
			callBackListener = mCallBackListener;
			if(Pgmp2Sdk.getInstance().isDebug())
				Log.d("PGMP2SDK", "PGMP2SDK, AppPermissionUtils > CallBackListener("+callBackListener+")");
		}
	}
}
