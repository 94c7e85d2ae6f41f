// Stand-in for the Facebook Android SDK: com.facebook.appevents.AppEventsConstants
// (the real SDK cannot be had in this build; only the names the SDK uses are here).
package com.facebook.appevents;

public class AppEventsConstants {
	/** Event: the user reached a level in the game. */
	public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";
	/** Parameter: the level reached. */
	public static final String EVENT_PARAM_LEVEL = "fb_level";
}
