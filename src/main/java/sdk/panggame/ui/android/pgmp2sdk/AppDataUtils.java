/*
 * Encrypts and decrypts the appdata JSON with the app-wide AES key, delegating all cipher work to
 * NetDataUtils.
 */
package sdk.panggame.ui.android.pgmp2sdk;

import java.util.Map;

import org.json.simple.JSONObject;

import sdk.AndroidConfig;

/**
 * appdata 암호화. 앱 공통키(AndroidConfig.SDK_PGMP_AES_KEY_AppData)를 쓰는 것 외에는 NetDataUtils 와 같다.
 */
public class AppDataUtils {

	/**
	 * A raw Map is accepted and wrapped in a JSONObject so that it serializes as a JSON object.
	 */
	@SuppressWarnings("unchecked")
	public static String encrypt(Map map) {
		return encryptJson(new JSONObject(map));
	}

	public static String encryptJson(JSONObject json) {
		return NetDataUtils.encryptJson(AndroidConfig.SDK_PGMP_AES_KEY_AppData, json);
	}

	public static JSONObject decryptJson(String encText) {
		// Returns null when the text was not made with the same app key, or does not decrypt to a
		// JSON object.
		return NetDataUtils.decryptJson(AndroidConfig.SDK_PGMP_AES_KEY_AppData, encText);
	}
}
