package user;

/**
 * @desc     SDK 관련 설정
 */
public class ProjectConfig {
	
	/**
	 * SDK에서 구분용 TAG
	 */
	public static final String SDK_TAG = "PGMP2SDK";				// 로그 구분용
	
	/**
	 * 사용자 에이전트 구분용 문자열
	 */
	public static final String SDK_COMPANY_NAME = "ExampleCo";		// 제작사 구분용
	/**
	 * Version label used to tell SDK builds apart; nothing in the app parses it.
	 */
	public static final String SDK_VERSION = "pgmp2sdk_4.6.0.4-aar";					// 버전 구분용
	public static final String SDK_USER_AGENT = "PGP";				// 사용자 에이전트
	
}
