// Stand-in for Google Play Billing Library 1.x: com.android.billingclient.api.BillingFlowParams
// (the real library cannot be had in this build; only the members the SDK uses are here).
package com.android.billingclient.api;

/**
 * Parameters of one purchase flow: the product (sku) and its type (BillingClient.SkuType).
 */
public class BillingFlowParams {
	private String sku;
	private String skuType;

	private BillingFlowParams() { }

	public String getSku() {
		return sku;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final BillingFlowParams params = new BillingFlowParams();

		private Builder() { }

		public Builder setSku(String sku) {
			params.sku = sku;
			return this;
		}

		public Builder setType(String type) {
			params.skuType = type;
			return this;
		}

		public BillingFlowParams build() {
			return params;
		}
	}
}
