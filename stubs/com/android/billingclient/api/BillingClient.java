// Stand-in for Google Play Billing Library 1.x: com.android.billingclient.api.BillingClient
// (the real library cannot be had in this build; only the members the SDK uses are here).
//
// There is no store behind it. It answers as an unpaid store does: a purchase flow ends with
// USER_CANCELED. Only a test may turn payment on, with BillingClient.setPaidForTest(true); then a
// purchase flow creates a Purchase that stays owned (in memory, for every client of this process)
// until it is consumed. Results reach the listeners on the main thread, posted, like the real
// library's asynchronous callbacks.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BillingClient {

	/** Response codes given to the listeners and returned by launchBillingFlow/queryPurchases. */
	public @interface BillingResponse {
		int SERVICE_DISCONNECTED = -1;
		int OK = 0;
		int USER_CANCELED = 1;
		int SERVICE_UNAVAILABLE = 2;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_UNAVAILABLE = 4;
		int DEVELOPER_ERROR = 5;
		int ERROR = 6;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	/** Product types. */
	public @interface SkuType {
		String INAPP = "inapp";
		String SUBS = "subs";
	}

	private static final String TAG = "BillingClient";

	/** false: every purchase flow is cancelled (nobody pays). Set only by tests. */
	private static boolean paidForTest = false;
	/** Purchases made and not yet consumed. Shared by every client, like the store's account. */
	private static final List<Purchase> ownedPurchases = new ArrayList<Purchase>();
	private static int orderCounter = 0;
	private static final SecureRandom random = new SecureRandom();

	private final Context context;
	private final PurchasesUpdatedListener purchasesUpdatedListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean ready = false;

	/**
	 * Test hook: true makes the next purchase flows pay (a Purchase is created and owned);
	 * false (the default) makes them end with USER_CANCELED.
	 */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	private BillingClient(Context context, PurchasesUpdatedListener listener) {
		this.context = context;
		this.purchasesUpdatedListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public static final class Builder {
		private final Context context;
		private PurchasesUpdatedListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			if(context == null) throw new IllegalArgumentException("Please provide a valid Context.");
			if(listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			return new BillingClient(context.getApplicationContext() != null ? context.getApplicationContext() : context, listener);
		}
	}

	/**
	 * Always OK, never a disconnect, unlike the real library, whose binding to the Play service
	 * can fail or drop.
	 */
	public void startConnection(final BillingClientStateListener listener) {
		ready = true;
		Log.d(TAG, "startConnection. connected to the stand-in store");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingSetupFinished(BillingResponse.OK);
			}
		});
	}

	/**
	 * Starts a purchase of params' sku. The return value says whether the flow started; the
	 * purchase itself is reported to the PurchasesUpdatedListener.
	 */
	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		if(!ready) return BillingResponse.SERVICE_DISCONNECTED;

		// The activity is ignored and no purchase screen opens, unlike the real library.
		final String sku = params.getSku();
		int responseCode;
		List<Purchase> purchases = null;

		if(sku == null || sku.isEmpty()) {
			responseCode = BillingResponse.ITEM_UNAVAILABLE;
		}
		else if(!paidForTest) {
			responseCode = BillingResponse.USER_CANCELED;
		}
		else if(findOwned(sku) != null) {
			responseCode = BillingResponse.ITEM_ALREADY_OWNED;
		}
		else {
			try {
				Purchase purchase = newPurchase(sku);
				synchronized(ownedPurchases) {
					ownedPurchases.add(purchase);
				}
				purchases = new ArrayList<Purchase>();
				purchases.add(purchase);
				responseCode = BillingResponse.OK;
			} catch(Exception e) {
				e.printStackTrace();
				responseCode = BillingResponse.ERROR;
			}
		}
		Log.d(TAG, "launchBillingFlow. sku(" + sku + "), paid(" + paidForTest + "), responseCode(" + responseCode + ")");

		final int resultCode = responseCode;
		final List<Purchase> resultPurchases = purchases;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				purchasesUpdatedListener.onPurchasesUpdated(resultCode, resultPurchases);
			}
		});
		return BillingResponse.OK;
	}

	/**
	 * Owned (not consumed) purchases of the type. Only INAPP products exist in this store.
	 */
	public Purchase.PurchasesResult queryPurchases(String skuType) {
		if(!ready) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);

		List<Purchase> list = new ArrayList<Purchase>();
		// SUBS always gives an empty list here; the real library lists owned subscriptions for it.
		if(SkuType.INAPP.equals(skuType)) {
			synchronized(ownedPurchases) {
				list.addAll(ownedPurchases);
			}
		}
		return new Purchase.PurchasesResult(BillingResponse.OK, list);
	}

	public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
		int responseCode;
		if(!ready) {
			responseCode = BillingResponse.SERVICE_DISCONNECTED;
		}
		else {
			responseCode = BillingResponse.ITEM_NOT_OWNED;
			synchronized(ownedPurchases) {
				Iterator<Purchase> it = ownedPurchases.iterator();
				while(it.hasNext()) {
					if(it.next().getPurchaseToken().equals(purchaseToken)) {
						it.remove();
						responseCode = BillingResponse.OK;
						break;
					}
				}
			}
		}
		Log.d(TAG, "consumeAsync. responseCode(" + responseCode + ")");

		final int resultCode = responseCode;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeResponse(resultCode, purchaseToken);
			}
		});
	}

	private static Purchase findOwned(String sku) {
		synchronized(ownedPurchases) {
			for(Purchase purchase : ownedPurchases) {
				if(sku.equals(purchase.getSku())) return purchase;
			}
		}
		return null;
	}

	/** A new purchase of sku: order "GPA.<n>", a random token, JSON signed with SHA-256. */
	private Purchase newPurchase(String sku) throws Exception {
		String orderId;
		synchronized(ownedPurchases) {
			orderCounter++;
			orderId = "GPA." + orderCounter;
		}
		byte[] tokenBytes = new byte[24];
		random.nextBytes(tokenBytes);
		String purchaseToken = Base64.encodeToString(tokenBytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);

		JSONObject json = new JSONObject();
		json.put("orderId", orderId);
		json.put("packageName", context.getPackageName());
		json.put("productId", sku);
		json.put("purchaseTime", System.currentTimeMillis());
		json.put("purchaseState", 0);
		json.put("purchaseToken", purchaseToken);
		String originalJson = json.toString();

		// A bare SHA-256 hash, not an RSA signature like Google Play's, so checking it with the
		// app's public key fails.
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		String signature = Base64.encodeToString(digest.digest(originalJson.getBytes("UTF-8")), Base64.NO_WRAP);

		return new Purchase(originalJson, signature);
	}
}
