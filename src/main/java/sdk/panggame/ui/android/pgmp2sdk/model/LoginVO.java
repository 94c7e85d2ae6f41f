/*
 * Builds a member record from a login response map. The no-argument constructor keeps the
 * defaults: guid 0, empty strings, an empty popup list and a null level_product_json. After
 * construction, only level_product_json can be replaced.
 */
package sdk.panggame.ui.android.pgmp2sdk.model;

import java.util.ArrayList;

import org.json.simple.JSONArray;

import fororojar.util.DataMap;
import fororojar.util.SimpleJSONUtils;

/**
 * 로그인 회원 정보. 빈 생성자는 비로그인 기본값(guid 0)이다.
 */
public class LoginVO {
	private long guid = 0L;
	private String loginkey = "";
	private String id = "";
	private String email = "";
	private int is_guest = 0;
	private int idsort = 0;
	private ArrayList<DataMap> popupListMap = new ArrayList<DataMap>();
	private JSONArray level_product_json = null;

	public LoginVO() {
	}

	/**
	 * 로그인 API 응답의 response 로 만든다.
	 */
	public LoginVO(DataMap response) {
		try {
			// guid arrives as a string. A null or non-numeric value such as "abc" makes
			// Long.parseLong throw, which leaves guid at 0, the same value as the logged-out
			// default.
			this.guid = Long.parseLong(response.getString("guid"));
		} catch(NumberFormatException e) {
			this.guid = 0L;
		}
		this.loginkey = response.getString("loginkey");
		this.id = response.getString("id");
		this.email = response.getString("email");
		this.is_guest = response.getInt("is_guest");
		this.idsort = response.getInt("idsort");
		// popup_list is a JSON array encoded inside a string. Each element becomes its own
		// DataMap, and a null parse result leaves the list empty rather than null.
		JSONArray popupList = SimpleJSONUtils.parsingJSONArray(response.getString("popup_list"));
		if(popupList != null) {
			for(Object popup : popupList)
				this.popupListMap.add(DataMap.from(popup));
		}
		// Unlike the popup list, this is stored exactly as parsed with no null check, so
		// getLevel_product_json can return null.
		this.level_product_json = SimpleJSONUtils.parsingJSONArray(response.getString("level_product_json"));
	}

	public long getGuid() { return guid; }
	public String getLoginkey() { return loginkey; }
	public String getId() { return id; }
	public String getEmail() { return email; }
	public int getIs_guest() { return is_guest; }
	public int getIdsort() { return idsort; }
	public ArrayList<DataMap> getPopupListMap() { return popupListMap; }
	public JSONArray getLevel_product_json() { return level_product_json; }
	public void setLevel_product_json(JSONArray level_product_json) { this.level_product_json = level_product_json; }
}
