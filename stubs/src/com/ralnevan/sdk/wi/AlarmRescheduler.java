package com.ralnevan.sdk.wi;

import android.content.Context;

/**
 * Stand-in for the Ralnevan push SDK's alarm rescheduler (the SDK is not served): the SDK's own
 * alarms are not rebuilt, so it keeps only when it was asked to reschedule.
 */
public class AlarmRescheduler {

	private final Context context;

	public AlarmRescheduler(Context context) {
		this.context = context;
	}

	public void reschedule(boolean afterBoot) {
		context.getSharedPreferences("com.ralnevan.WakefulIntentService", 0).edit()
				.putLong(afterBoot ? "rescheduledAfterBoot" : "rescheduled", System.currentTimeMillis()).commit();
	}
}
