/*
 * Copies the init_game response into read-only fields at construction. netkey and sdk_type are
 * read as scalars, and four nested objects are each converted to their own DataMap through
 * DataMap.from.
 */
package sdk.panggame.ui.android.pgmp2sdk.model;

import fororojar.util.DataMap;

/**
 * init_game API 응답. 게임 옵션, 구글/네이버 API 설정, 카페 URL.
 */
public class InitGameVO {
	private String netkey = null;
	private int sdkType = 0;
	private DataMap gameOptionMap = null;
	private DataMap googleApiMap = null;
	private DataMap naverApiMap = null;
	private DataMap cafeUrlMap = null;

	/**
	 * response must not be null, because every field is read from it directly with no guard.
	 */
	public InitGameVO(DataMap response) {
		this.netkey = response.getString("netkey");
		this.sdkType = response.getInt("sdk_type");
		this.gameOptionMap = DataMap.from(response.get("game_option"));
		this.googleApiMap = DataMap.from(response.get("google_api"));
		this.naverApiMap = DataMap.from(response.get("naver_api"));
		this.cafeUrlMap = DataMap.from(response.get("cafe_url"));
	}

	public String getNetkey() { return netkey; }
	public int getSdkType() { return sdkType; }
	public DataMap getGameOptionMap() { return gameOptionMap; }
	public DataMap getGoogleApiMap() { return googleApiMap; }
	public DataMap getNaverApiMap() { return naverApiMap; }
	public DataMap getCafeUrlMap() { return cafeUrlMap; }
}
