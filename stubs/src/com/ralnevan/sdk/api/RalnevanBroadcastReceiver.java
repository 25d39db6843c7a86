package com.ralnevan.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Ralnevan push SDK's receiver: hands the push service's (C2DM/GCM) broadcasts
 * to the app's hooks: a registration with an error to a(Context, String), a registration id (kept
 * for c.a(Context)) to a(Context), a message's extras to a(Context, Bundle).
 */
public abstract class RalnevanBroadcastReceiver extends BroadcastReceiver {

	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected abstract void a(Context context, String errorMessage);

	protected abstract void a(Context context, android.os.Bundle message);

	protected abstract void a(Context context);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			if (error != null) {
				a(context, error);
			} else {
				context.getSharedPreferences(c.PREFS, Context.MODE_PRIVATE).edit()
						.putString("registrationId", intent.getStringExtra("registration_id")).commit();
				a(context);
			}
		} else if (RECEIVE.equals(intent.getAction()) && intent.getExtras() != null) {
			a(context, intent.getExtras());
		}
	}
}
