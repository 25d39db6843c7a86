package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the first Google Analytics SDK's tracker (no registry serves it): events go
 * nowhere.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, Context context) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public boolean dispatch() {
		return true;
	}

	public void stop() {
	}
}
