package com.eldevex.core.alarms;

import lib.json.JsonObject;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.eldevex.common.log.AppLog;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.service.settings.PrefKeys;

/**
 * This broadcast receiver is used to schedule a nightly sync, i.e. every
 * 24 hrs, by initiating a callback to the JavaScript interface.
 */
public class NightlySync extends BroadcastReceiver {

    private static int REQUEST_CODE = 348279; // unique code
    public static long RESYNC_INTERVAL = (1000 * 60 * 60 * 3); // 3 hrs
    public static long DAILY_INTERVAL = (1000 * 60 * 60 * 24); // 24 hrs

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            long callBackTS = AppSettings.getCallbackTimestamp(context);
            // an hour after the stored time stamp, it is eligible
            // for a missed call back execution
            boolean isInPast = System.currentTimeMillis() > (callBackTS + (60 * 60 * 1000));
            if (AppSettings.isResyncAllowed(context) && isInPast) {
                // Connect with activity and execute the call back
                JavaScriptInterface jsInterface = ((EldeVexApplication) context.getApplicationContext()).getJsInterface();
                if (jsInterface != null) {
                    JsonObject eventJson = new JsonObject();
                    eventJson.put("eventType", "nightlyResync");
                    eventJson.put("eventData", "");
                    jsInterface.callBackScheduledEventArrived(eventJson);

                    // store the time the callback was just executed
                    long newTime = System.currentTimeMillis();
                    String timeStamp = Long.toString(newTime);

                    SharedPreferences.Editor edit = AppSettings.getEditor(context);
                    edit.putString(PrefKeys.LAST_NIGHTLY_SYNC, timeStamp);
                    edit.commit();
                    scheduleAlarm(context, System.currentTimeMillis() + DAILY_INTERVAL);
                } else {
                    // schedule the wake up for three hours from now
                    scheduleAlarm(context, System.currentTimeMillis() + RESYNC_INTERVAL);
                }
            } else {
                // schedule the wake up for three hours from now
                scheduleAlarm(context, System.currentTimeMillis() + RESYNC_INTERVAL);
            }

        } catch (Exception e) {
            AppLog.error("NightlySync#onReceive", "Error receiving nighlty sync and resetting: "
                    + "setting partial interval retry", context);

            // schedule the wake up for three hours from now
            scheduleAlarm(context, System.currentTimeMillis() + NightlySync.RESYNC_INTERVAL);
        }
    }

    /**
     * Schedule a wake up for a certain time in the future.
     *
     * @param context
     * @param time
     */
    public static void scheduleAlarm(Context context, long time) {
        // Reschedule the next wake up
        Intent resyncIntent = new Intent(context, NightlySync.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, REQUEST_CODE,
                resyncIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // Cancel any other alarms first
        alarmManager.cancel(sender);
        // Reschedule
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, sender);

        String timeStamp = Long.toString(time);
        // Get an editor
        SharedPreferences.Editor edit = AppSettings.getEditor(context);
        edit.putString(PrefKeys.NEXT_NIGHTLY_SYNC, timeStamp);
        edit.commit();
    }
}
