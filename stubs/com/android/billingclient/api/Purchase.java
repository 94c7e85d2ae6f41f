// Stand-in for Google Play Billing Library 1.x: com.android.billingclient.api.Purchase
// (the real library cannot be had in this build; only the members the SDK uses are here).
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, as the store describes it: its original JSON and the store's signature of it.
 * The getters read the JSON fields orderId, productId and purchaseToken.
 */
public class Purchase {
	private final String originalJson;
	private final String signature;
	private final JSONObject parsedJson;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.parsedJson = new JSONObject(jsonPurchaseInfo);
	}

	public String getOrderId() {
		return parsedJson.optString("orderId");
	}

	public String getSku() {
		return parsedJson.optString("productId");
	}

	public String getPurchaseToken() {
		return parsedJson.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase. Json: " + originalJson;
	}

	/**
	 * Result of BillingClient.queryPurchases: a response code and, when OK, the owned purchases.
	 */
	public static class PurchasesResult {
		private final int responseCode;
		private final List<Purchase> purchaseList;

		PurchasesResult(int responseCode, List<Purchase> purchaseList) {
			this.responseCode = responseCode;
			this.purchaseList = purchaseList;
		}

		public int getResponseCode() {
			return responseCode;
		}

		public List<Purchase> getPurchasesList() {
			return purchaseList;
		}
	}
}
