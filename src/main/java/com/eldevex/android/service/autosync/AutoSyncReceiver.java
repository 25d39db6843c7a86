package com.eldevex.android.service.autosync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.web.account.AccountServices;

/**
 * This broadcast receiver is responsible for synchronizing the blocked number
 * list with the server when certain conditions are met. These conditions include
 * the device battery charging and being >= 50% full. When these conditions
 * are met, a webservice call to synchronize the blocked number list with the user's
 * account is fired off. If the conditions are not met, this receiver will schedule
 * another check to see if they are met at a later time.
 */
public class AutoSyncReceiver extends BroadcastReceiver {

	private static final String EXTRA_LEVEL = "level";
	private static final String EXTRA_SCALE = "scale";
	private static final String EXTRA_STATUS = "status";

	/**
	 * The request code and intent are the same on every call, so getBroadcast yields a matching
	 * PendingIntent. Each set() then replaces the pending alarm instead of adding another.
	 */
	private static int ARBITRARY_REQUEST_CODE = 348279;

	// Battery level (as a percentage) we consider healthy enough to run the resync
	private static int REQUIRED_BATTERY_LEVEL = 50;

	// How long to wait before checking back to see if all conditions are met
	private static long CHECK_BACK_INTERVAL = 3 * AlarmManager.INTERVAL_HOUR;

	// After conditions are met, how long to wait before checking back again
	private static long CONDITIONS_MET_INTERVAL = AlarmManager.INTERVAL_DAY;

	@Override
	public void onReceive(Context context, Intent intent){
		// Register a receiver so we can see if battery conditions are met
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		BatteryStatusReceiver receiver = new BatteryStatusReceiver();
		// Registered on the application context because a manifest receiver's own context cannot
		// register receivers. ACTION_BATTERY_CHANGED is sticky, so the current battery state
		// arrives right away.
		context.getApplicationContext().registerReceiver(receiver, filter);
	}

	/**
	 * Set the AlarmManager to wake Android up at the given wall clock time
	 * and re-check whether we're charging
	 */
	public static void scheduleNextSync(Context context, long millisecondsToDelay){
		Intent i = new Intent(context, AutoSyncReceiver.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, ARBITRARY_REQUEST_CODE, i, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// With RTC_WAKEUP the value is an absolute wall-clock time in epoch milliseconds, not a
		// delay. Callers pass currentTime plus an interval.
		alarmManager.set(AlarmManager.RTC_WAKEUP, millisecondsToDelay, alarmIntent);
	}

	/**
	 * Perform the Smart Block resync if a day has passed since the last auto sync,
	 * then schedule the next check
	 */
	private static void autoSyncConditionsMet(Context context){
		long lastSyncTime = PreferenceService.getLastAutoSyncTime(context);
		long currentTime = System.currentTimeMillis();
		// Resyncs only when more than a day has passed since the stored time. For example, with
		// the last time T, it resyncs only when now is later than T + 86,400,000 ms.
		if(lastSyncTime + CONDITIONS_MET_INTERVAL < currentTime){
			AccountServices.invokeSmartBlockResync(context);
			PreferenceService.setLastAutoSyncTime( currentTime, context );
		}
		// The next check is a day from now, whether or not a resync ran.
		long alarmTime = currentTime + CONDITIONS_MET_INTERVAL;
		scheduleNextSync(context, alarmTime);
	}

	/**
	 * Schedule another check to see if the conditions are met sometime in the future
	 */
	private static void autoSyncConditionsNotMet(Context context){
		long alarmTime = System.currentTimeMillis() + CHECK_BACK_INTERVAL;
		scheduleNextSync(context, alarmTime);
	}

	private class BatteryStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent receiverIntent){
			// Only a single battery reading is needed
			context.getApplicationContext().unregisterReceiver(this);

			// Extract battery level, scale info out of the Intent
			int rawBatteryLevel = receiverIntent.getIntExtra(EXTRA_LEVEL, -1);
			int batteryScale = receiverIntent.getIntExtra(EXTRA_SCALE, -1);

			int batteryLevel = -1;
			if((rawBatteryLevel >= 0) && (batteryScale > 0)){
				// Converts the reading to a percentage, e.g. level 45 on scale 90 gives 50, which
				// meets the threshold. Missing extras leave -1, which fails the check.
				batteryLevel = (rawBatteryLevel * 100) / batteryScale;
			}

			// Determine whether the battery is currently being charged
			int status = receiverIntent.getIntExtra(EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			// BATTERY_STATUS_CHARGING counts, and so does a full battery reporting BATTERY_STATUS_FULL.
			boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;

			if((batteryLevel >= REQUIRED_BATTERY_LEVEL) && charging){
				AutoSyncReceiver.autoSyncConditionsMet(context);
			}
			else{
				AutoSyncReceiver.autoSyncConditionsNotMet(context);
			}
		}
	}
}
