package com.google.analytics.tracking.android;

/** Stand-in for Google Analytics v2's tracker: nothing leaves the device. */
public class Tracker {

	public void sendEvent(String category, String action, String label, Long value) {
	}

	public void sendView(String page) {
	}

	public void setReferrer(String referrer) {
	}

	public void sendTransaction(Transaction transaction) {
	}
}
