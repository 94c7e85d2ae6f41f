/*
 * Holds one parsed API result in mutable fields. Until a setter fills them, code and openType are
 * 0, message is empty and the response map is null.
 */
package sdk.panggame.ui.android.pgmp2sdk;

import fororojar.util.DataMap;

/**
 * API 응답 {"code", "message", "open_type", "response"}.
 */
public class PgmpApiResultVO {
	private int code = 0;
	private String message = "";
	private int openType = 0;
	private DataMap responseMap = null;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		// A null message is stored as an empty string, so getMessage never returns null.
		this.message = message == null ? "" : message;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public DataMap getResponseMap() {
		return responseMap;
	}

	public void setResponseMap(DataMap responseMap) {
		this.responseMap = responseMap;
	}
}
