package com.ralnevan.sdk.api;

import android.content.Context;

/**
 * Stand-in for the Ralnevan push SDK's facade (a shrunk name in the SDK). The push service can't be
 * had: registering keeps the app key and sender id and asks for nothing; the registration id is
 * the one RalnevanBroadcastReceiver last received ("" before any).
 */
public class c {

	static final String PREFS = "com.ralnevan.sdk";

	/** Registers the app for push messages. */
	public static void a(Context context, String appKey, String senderId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("appKey", appKey)
				.putString("senderId", senderId).commit();
	}

	/** The registration id. */
	public static String a(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registrationId", "");
	}
}
