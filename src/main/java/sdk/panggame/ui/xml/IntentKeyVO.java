package sdk.panggame.ui.xml;

/**
 * 웹 화면(WebSiteActivity / FragmentLoginAfterNotice)에 넘기는 값. FragmentConst.setIntentKeyVO(Bundle) 이 채운다.
 */
public class IntentKeyVO {

	/**
	 * These defaults are what a reader gets for keys missing from the Bundle.
	 */
	private int orientationResId	= 0;
	private String path				= "";
	private String appdata			= "";
	private String netdata			= "";

	/** 화면 방향 (ActivityInfo.SCREEN_ORIENTATION_*) */
	public int getOrientationResId() {
		return orientationResId;
	}

	/** 웹 페이지 경로 (예: "/login.jsp") */
	public String getPath() {
		return path;
	}

	/** 암호화된 appdata */
	public String getAppdata() {
		return appdata;
	}

	/** 암호화된 netdata */
	public String getNetdata() {
		return netdata;
	}

	/**
	 * Setters are package-private, so only code in sdk.panggame.ui.xml, such as FragmentConst,
	 * fills this VO.
	 */
	void setOrientationResId(int orientationResId) {
		this.orientationResId = orientationResId;
	}

	void setPath(String path) {
		this.path = path;
	}

	void setAppdata(String appdata) {
		this.appdata = appdata;
	}

	void setNetdata(String netdata) {
		this.netdata = netdata;
	}
}
