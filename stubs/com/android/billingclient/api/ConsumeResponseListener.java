// Stand-in for Google Play Billing Library 1.x: com.android.billingclient.api.ConsumeResponseListener
// (the real library cannot be had in this build; only the members the SDK uses are here).
package com.android.billingclient.api;

/**
 * Receives the outcome of BillingClient.consumeAsync.
 */
public interface ConsumeResponseListener {
	/**
	 * @param responseCode	one of BillingClient.BillingResponse
	 * @param purchaseToken	the token that was given to consumeAsync
	 */
	void onConsumeResponse(int responseCode, String purchaseToken);
}
