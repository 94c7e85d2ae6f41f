/*
 * Groups the SDK's fixed settings as public constants. They cover API base addresses for a
 * development server and a live server, a context path and release type codes. They also include
 * an app-data key, an external storage folder path, a popup code and a list of host names. Every
 * field is a static final literal, so nothing here is computed at run time.
 */
package sdk;

public class AndroidConfig {

	/****************************************************************************************************************************************************
	 * PGP4 api url.
	 ****************************************************************************************************************************************************/
	public static final String SDK_PGP4_devApiURL = "http://alpha.sdkhost.example:8999";
	/**
	 * Uses the same development port as the host-name address above, given as a numeric address
	 * instead.
	 */
	public static final String SDK_PGP4_devApiURL_1 = "http://203.0.113.111:8999";
	/**
	 * The live endpoint uses a different port from both development entries.
	 */
	public static final String SDK_PGP4_realApiURL = "http://pgplb.sdkhost.example:9090";

	/**
	 * A path segment with a leading slash and no trailing slash.
	 */
	public static final String SDK_PGMP_contextPath = "/pgp4";

	/**
	 * Sixteen endpoints across four hosts on ports 9091 to 9094; the list name suggests one is
	 * picked at random, though nothing in the app uses it.
	 */
	public static final String[] SDK_PGP4_realApiRandomURL_LIST = {
			"http://203.0.113.114:9091",
			"http://203.0.113.114:9092",
			"http://203.0.113.114:9093",
			"http://203.0.113.114:9094",

			"http://203.0.113.115:9091",
			"http://203.0.113.115:9092",
			"http://203.0.113.115:9093",
			"http://203.0.113.115:9094",

			"http://203.0.113.120:9091",
			"http://203.0.113.120:9092",
			"http://203.0.113.120:9093",
			"http://203.0.113.120:9094",

			"http://203.0.113.121:9091",
			"http://203.0.113.121:9092",
			"http://203.0.113.121:9093",
			"http://203.0.113.121:9094"

	};

	/****************************************************************************************************************************************************
	 * 发行参数
	 ****************************************************************************************************************************************************/
	//1 全功能版, 2 海外版, 16 信息版, 4 韩版
	public static final int SDK_TYPE_FULL_VERSION 		= 1;
	public static final int SDK_TYPE_GLOBAL_VERSION 	= 2;
	public static final int SDK_TYPE_SIMPLE_VERSION 	= 16;
	public static final int SDK_TYPE_ForKakao_VERSION 	= 4;
	/**
	 * 21 has no label in the comment above, unlike the other four codes.
	 */
	public static final int SDK_TYPE_FULL_TAIWAN 		= 21;


	/****************************************************************************************************************************************************
	 * 其他参数
	 ****************************************************************************************************************************************************/
	public static final String SDK_PGMP_AES_KEY_AppData = "YOUR_16_CHAR_KEY";
	/** 外部存储路径 */
	public static final String ExternalStorageUtilsSaveDirPath = "/com.sdkhost" + "/" + "psmpsdk";

	/** 已拉起pop list所分配的code*/
	public static final int TYPE_PopupList = 4130;

	/**
	 * Bare host names with no scheme, port or path, unlike the URL constants above; the list
	 * includes the development host as well as the live ones.
	 */
	public static final String[] HostnameVerifierHostArr = new String[]{"sdkhost.example","pgplb.sdkhost.example","pgplb1.sdkhost.example","pgplb2.sdkhost.example"
			,"pgmp2lb.sdkhost.example","pgmp2lb1.sdkhost.example","pgmp2lb2.sdkhost.example","alpha.sdkhost.example"};
}
