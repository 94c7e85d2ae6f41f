/*
 * Carries one rewarded-video result; rewardedVideoLogAPI copies all five fields into its request,
 * passing the three Strings through Utils.isNull and sending the two ints unchanged.
 */
package user.sdk.thirdparty.admob;

/**
 * @desc    AdMob - 보상형 동영상 시청 결과 VO (로그 API 전송용)
 */
public class AdModResultVO {

	private String		ad_unit_id		= "";		// Ad Unit ID
	private String		app_id			= "";		// App ID
	private String		reward_type		= "";		// 리워드 유형
	private int			reward_amount	= 0;		// 리워드 개수
	/**
	 * The setter takes any int, so the values 1 and 0 hold only by the caller's convention.
	 */
	private int			is_rewarded		= 0;		// 1: 시청완료, 0: 미완료

	public String getAd_unit_id() {
		return ad_unit_id;
	}
	public void setAd_unit_id(String ad_unit_id) {
		this.ad_unit_id = ad_unit_id;
	}
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getReward_type() {
		return reward_type;
	}
	public void setReward_type(String reward_type) {
		this.reward_type = reward_type;
	}
	public int getReward_amount() {
		return reward_amount;
	}
	public void setReward_amount(int reward_amount) {
		this.reward_amount = reward_amount;
	}
	public int getIs_rewarded() {
		return is_rewarded;
	}
	public void setIs_rewarded(int is_rewarded) {
		this.is_rewarded = is_rewarded;
	}

	/**
	 * Lists all five fields; rewardedVideoLogAPI writes this text into its debug log line.
	 */
	@Override
	public String toString() {
		return "AdModResultVO [ad_unit_id=" + ad_unit_id + ", app_id=" + app_id + ", reward_type=" + reward_type
				+ ", reward_amount=" + reward_amount + ", is_rewarded=" + is_rewarded + "]";
	}
}
