/*
 * Holds one lazily created instance for the whole process that remembers the Android Activity most
 * recently passed to setCurrentActivity; getCurrentActivity returns null until the first such
 * call.
 */
package com.eldevex.android.service;

import android.app.Activity;

public class ActivityService {

	private static ActivityService myself;
	
	private Activity currentActivity;
	
	public static ActivityService instance() {
		if(myself == null) {
			myself = new ActivityService();
		}
		return myself;
	}
	
	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
	
	public Activity getCurrentActivity() {
		return currentActivity;
	}
}
