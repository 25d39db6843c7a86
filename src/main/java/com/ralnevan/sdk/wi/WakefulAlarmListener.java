/*
 * Acts as an alarm listener that runs as a WakefulIntentService: dispatch enqueues work for the
 * concrete subclass, and handling that work calls onAlarm with the application context.
 */
package com.ralnevan.sdk.wi;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public abstract class WakefulAlarmListener extends WakefulIntentService implements AlarmListener {
    public abstract void onAlarm(Context context, Map<String, String> map);

    public WakefulAlarmListener(String str) {
        super(str);
    }

    @Override // com.ralnevan.sdk.wi.WakefulIntentService
    protected final void onHandleIntent(Intent intent, Map<String, String> map) {
        onAlarm(getApplicationContext(), map);
    }

    @Override // com.ralnevan.sdk.wi.AlarmListener
    public final void dispatch(Context context, Map<String, String> map) {
        // getClass() is the subclass, so that service handles the map.
        WakefulIntentService.enqueueWork(context, getClass(), map);
    }
}
