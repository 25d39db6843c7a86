package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the old Flurry analytics agent (the registry serves none with this API): sessions
 * and events go nowhere.
 */
public class FlurryAgent {

	public static void setUserId(String id) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String eventId) {
	}
}
