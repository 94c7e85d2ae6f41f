// Stand-in for Google Play Billing Library 1.x: com.android.billingclient.api.PurchasesUpdatedListener
// (the real library cannot be had in this build; only the members the SDK uses are here).
package com.android.billingclient.api;

import java.util.List;

/**
 * Receives the result of a purchase flow started with BillingClient.launchBillingFlow.
 */
public interface PurchasesUpdatedListener {
	/**
	 * @param responseCode	one of BillingClient.BillingResponse
	 * @param purchases		the new purchases when responseCode is OK, otherwise null
	 */
	void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
