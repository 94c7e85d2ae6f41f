package sdk.panggame.ui.xml;

import android.os.Bundle;
import android.util.Log;

import fororojar.util.Utils;

import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;

/**
 * 웹 화면 Fragment 인자(Intent extras) 처리.
 */
public class FragmentConst {

	/**
	 * Fragment 인자를 IntentKeyVO 로 옮긴다. 없는 값은 0 / "" 로 둔다.
	 * Keys: "orientationResId" (int), "path", "appdata", "netdata" (String).
	 * @param args Fragment arguments (null 가능)
	 * @return IntentKeyVO (항상 null 이 아님)
	 */
	public static IntentKeyVO setIntentKeyVO(Bundle args) {
		IntentKeyVO intentKeyVO = new IntentKeyVO();

		try {
			// An absent key keeps the IntentKeyVO default (0 or ""). An exception part way keeps
			// the values set so far, and the VO is still returned.
			if(args != null) {
				if(args.containsKey("orientationResId"))
					intentKeyVO.setOrientationResId(args.getInt("orientationResId"));
				if(args.containsKey("path"))
					intentKeyVO.setPath(Utils.isNull(args.getString("path")));
				if(args.containsKey("appdata"))
					intentKeyVO.setAppdata(Utils.isNull(args.getString("appdata")));
				if(args.containsKey("netdata"))
					intentKeyVO.setNetdata(Utils.isNull(args.getString("netdata")));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Only orientation and path go to the log, never appdata or netdata.
		if(Pgmp2Sdk.getInstance().isDebug())
			Log.d("PGMP2SDK", "PGMP2SDK, FragmentConst. orientationResId("+intentKeyVO.getOrientationResId()+"), path("+intentKeyVO.getPath()+")");

		return intentKeyVO;
	}
}
