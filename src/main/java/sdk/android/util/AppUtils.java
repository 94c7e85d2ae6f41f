/*
 * Looks up resource ids by name and type in a given package, and exposes a few platform constants
 * and a version check.
 */
package sdk.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;

/**
 * 이름으로 리소스 찾기 등 안드로이드 공통 함수.
 */
public class AppUtils {

	/**
	 * 리소스 id. 없으면 0.
	 */
	private static int getIdentifier(String name, String type, Context ctx, String packageName) {
		// Resources.getIdentifier returns 0 when no resource of that name and type exists, so
		// every getResId* method yields 0 for an unknown name rather than throwing.
		return ctx.getResources().getIdentifier(name, type, packageName);
	}

	public static int getResId(String name, Context ctx, String packageName) {
		return getIdentifier(name, "id", ctx, packageName);
	}

	public static int getResIdToDrawable(String name, Context ctx, String packageName) {
		return getIdentifier(name, "drawable", ctx, packageName);
	}

	public static int getResIdToRaw(String name, Context ctx, String packageName) {
		return getIdentifier(name, "raw", ctx, packageName);
	}

	public static int getResIdToDimen(String name, Context ctx, String packageName) {
		return getIdentifier(name, "dimen", ctx, packageName);
	}

	public static int getResIdToLayout(String name, Context ctx, String packageName) {
		return getIdentifier(name, "layout", ctx, packageName);
	}

	public static int getResIdToColor(String name, Context ctx, String packageName) {
		return getIdentifier(name, "color", ctx, packageName);
	}

	/**
	 * 문자열 리소스 값. 없으면 "".
	 */
	public static String getResNameToString(String name, Context ctx, String packageName) {
		int resId = getIdentifier(name, "string", ctx, packageName);
		// The 0 check is needed because getString with id 0 would throw
		// Resources.NotFoundException instead of giving "".
		return resId == 0 ? "" : ctx.getString(resId);
	}

	public static int getThemeDialogAlert() {
		// Light device-default alert dialog theme, for callers that build AlertDialogs.
		return AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
	}

	public static int getScreenOrientationPortrait() {
		// Pgmp2Sdk compares game orientation against this constant to decide portrait versus
		// landscape.
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	public static boolean isOverVersion_26() {
		// True on API level 26 (Android O) and above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}
}
