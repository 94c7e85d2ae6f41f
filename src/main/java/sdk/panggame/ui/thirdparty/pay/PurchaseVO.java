/*
 * Mutable holder for one purchase: every field is a String that starts as an empty string and is
 * read and replaced only through its getter and setter pair, with no checks or conversions in
 * between.
 */
package sdk.panggame.ui.thirdparty.pay;

/**
 * 결제 정보 VO. 스토어 구매 정보(주문번호, 상품, 토큰, 서명, 원본 JSON)와
 * 결제 요청 시 게임이 넘긴 정보(payload, 가격, 게임서버, 캐릭터명)를 함께 담는다.
 */
public class PurchaseVO {
	/**
	 * The setters store whatever they receive, null included, so a getter returns an empty string
	 * only until its setter is first called.
	 */
	private String orderId			= "";
	private String product_id		= "";
	/**
	 * Kept as text; nothing here parses it or checks that it is a number.
	 */
	private String product_price	= "";
	private String payload			= "";
	private String purchaseToken	= "";
	private String signature		= "";
	private String originalJson		= "";
	private String game_server		= "";
	private String char_name		= "";

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_price() {
		return product_price;
	}
	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}
	public String getPayload() {
		return payload;
	}
	public void setPayload(String payload) {
		this.payload = payload;
	}
	public String getPurchaseToken() {
		return purchaseToken;
	}
	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getOriginalJson() {
		return originalJson;
	}
	public void setOriginalJson(String originalJson) {
		this.originalJson = originalJson;
	}
	public String getGame_server() {
		return game_server;
	}
	public void setGame_server(String game_server) {
		this.game_server = game_server;
	}
	public String getChar_name() {
		return char_name;
	}
	public void setChar_name(String char_name) {
		this.char_name = char_name;
	}

	/**
	 * Besides token and signature, originalJson is left out too, so the output lists six of the
	 * nine fields.
	 */
	@Override
	public String toString() {
		// 토큰과 서명은 로그에 남기지 않는다.
		return "PurchaseVO [orderId=" + orderId + ", product_id=" + product_id + ", product_price=" + product_price
				+ ", payload=" + payload + ", game_server=" + game_server + ", char_name=" + char_name + "]";
	}
}
