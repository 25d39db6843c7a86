package com.eldevex.core.googleplayv2;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the app's Google Play in-app billing client (a billing service, not rebuilt): it
 * answers unpaid. A purchase is answered with a billing error, a restore or refresh finds no
 * purchases. Answers come as the app's ACTION_BILLING broadcast, "iab_intent_action" naming them.
 */
public class BillingManager {

	public static final String ACTION_BILLING = "com.eldevex.core.googleplayv2.BILLING";
	public static final String ACTION_PURCHASE = "purchase";
	public static final String ACTION_RESTORE = "restore";
	public static final String ACTION_REFRESH = "refresh";
	public static final String ACTION_PURCHASE_STATE = "purchaseState";
	public static final String ACTION_BILLING_ERROR = "billingError";

	private final Activity activity;

	public BillingManager(Activity activity) {
		this.activity = activity;
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}

	public void purchase(String sku, String payload) {
		activity.sendBroadcast(new Intent(ACTION_BILLING).setPackage(activity.getPackageName())
				.putExtra("iab_intent_action", ACTION_BILLING_ERROR).putExtra("error", "Billing unavailable: " + sku));
	}

	public void restorePurchases() {
	}

	public void refresh() {
	}
}
