package com.ralnevan.android.sdk;

import android.content.Context;

/**
 * Stand-in for the push/location SDK's location manager (not served by any registry): it tracks
 * no location and delivers no notification, so its service is never started.
 */
public class PersistentLocationManager {

	public PersistentLocationManager(Context context) {
	}

	public void setNotificationIcon(int icon) {
	}

	public void setNotificationDetailsIcon(int icon) {
	}

	public boolean isTrackingLocation() {
		return false;
	}

	public boolean isDeliveringNotifications() {
		return false;
	}

	public void startService() {
	}
}
