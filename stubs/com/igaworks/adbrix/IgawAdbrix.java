/* Stand-in for the IGAWorks Adbrix event calls (first-time experience, retention, purchase).
   Each event writes one log line (tag "IGAWorks") naming the event and its values. */
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {

	private static final String TAG = "IGAWorks";

	public static void firstTimeExperience(String name) {
		Log.i(TAG, "firstTimeExperience " + name);
	}

	public static void retention(String name) {
		Log.i(TAG, "retention " + name);
	}

	public static void purchase(Context context, String orderId, IgawCommerceProductModel product, IgawCommerce.IgawPaymentMethod paymentMethod) {
		Log.i(TAG, "purchase orderId=" + orderId + " " + product + " payment=" + paymentMethod);
	}
}
