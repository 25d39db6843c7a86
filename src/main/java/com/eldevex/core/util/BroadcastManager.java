package com.eldevex.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Receivers of the app's own broadcasts (from the page through the JavaScript bridge, the billing
 * manager and the alarms): registered with the application, not exported.
 */
public class BroadcastManager {

	private final Context context;

	private BroadcastManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static BroadcastManager getInstance(Context context) {
		return new BroadcastManager(context);
	}

	public void register(BroadcastReceiver receiver, IntentFilter filter) {
		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	public void unregister(BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}
}
