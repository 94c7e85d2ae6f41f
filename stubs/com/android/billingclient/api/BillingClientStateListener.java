// Stand-in for Google Play Billing Library 1.x: com.android.billingclient.api.BillingClientStateListener
// (the real library cannot be had in this build; only the members the SDK uses are here).
package com.android.billingclient.api;

/**
 * Receives the outcome of BillingClient.startConnection.
 */
public interface BillingClientStateListener {
	/**
	 * @param responseCode	one of BillingClient.BillingResponse
	 */
	void onBillingSetupFinished(int responseCode);

	void onBillingServiceDisconnected();
}
