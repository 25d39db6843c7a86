package com.google.analytics.tracking.android;

import android.content.Context;

/** Stand-in for Google Analytics v2 (analytics SDK, not served): its one tracker. */
public class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();
	private final Tracker tracker = new Tracker();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker getDefaultTracker() {
		return tracker;
	}
}
