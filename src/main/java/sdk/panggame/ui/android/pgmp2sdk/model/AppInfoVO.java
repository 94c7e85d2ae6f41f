/*
 * Carries app and device values that are fixed at construction, plus appno and appkey. Those two
 * start as 0 and an empty string, and they are the only fields that have setters, so they can be
 * filled after creation.
 */
package sdk.panggame.ui.android.pgmp2sdk.model;

/**
 * 앱 정보. 매니페스트와 기기에서 만들고, appno/appkey 는 init_game 응답에서 채운다.
 */
public class AppInfoVO {
	private String appId = null;
	private String game_ver = null;
	private String curPackageName = null;
	private String android_id = null;
	private String device_model = null;
	private String locale_code = null;
	/**
	 * No constructor parameter or setter changes this value, so getMarket_type returns 2 for every
	 * instance.
	 */
	private int market_type = 2;
	/**
	 * config_notify and pushid have no setter either, so every instance keeps 1 and the empty
	 * string.
	 */
	private int config_notify = 1;
	private String pushid = "";
	private int appno = 0;
	private String appkey = "";

	public AppInfoVO(String appId, String game_ver, String curPackageName, String android_id, String device_model, String locale_code) {
		this.appId = appId;
		this.game_ver = game_ver;
		this.curPackageName = curPackageName;
		this.android_id = android_id;
		this.device_model = device_model;
		this.locale_code = locale_code;
	}

	public String getAppId() { return appId; }
	public String getGame_ver() { return game_ver; }
	public String getCurPackageName() { return curPackageName; }
	public String getAndroid_id() { return android_id; }
	public String getDevice_model() { return device_model; }
	public String getLocale_code() { return locale_code; }
	/** 2: Google, 8: OneStore */
	public int getMarket_type() { return market_type; }
	public int getConfig_notify() { return config_notify; }
	public String getPushid() { return pushid; }
	public int getAppno() { return appno; }
	public void setAppno(int appno) { this.appno = appno; }
	public String getAppkey() { return appkey; }
	public void setAppkey(String appkey) { this.appkey = appkey; }
}
