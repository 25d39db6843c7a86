/*
 * Routes alarm broadcasts to listener objects. A boot-completed broadcast is logged and triggers
 * rescheduling through AlarmRescheduler. Any other intent names an AlarmListener class in its
 * "listenerName" extra, which is loaded and instantiated by reflection. The alarm time is recorded
 * in shared preferences, the optional JSON "alarmExtra" is turned into a string map, and the
 * listener's dispatch receives it.
 */
package com.ralnevan.sdk.wi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.json.JsonException;
import lib.json.JsonObject;
import com.ralnevan.sdk.log.SdkLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseAlarmReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals("android.intent.action.BOOT_COMPLETED")) {
            SdkLogger.Event event = SdkLogger.Event.DEVICE_BOOT_COMPLETE;
            SdkLogger.logBootCompleted();
            new AlarmRescheduler(context).reschedule(true);
            return;
        }
        AlarmListener createListener = createListener(intent.getStringExtra("listenerName"));
        if (createListener != null) {
            // The key includes the listener's class name, so each listener class keeps its own
            // last-alarm time; commit writes it synchronously before dispatch.
            context.getSharedPreferences("com.ralnevan.WakefulIntentService", 0).edit().putLong(createListener.getClass().getName() + "_lastAlarm", System.currentTimeMillis()).commit();
            // Stays null when there is no extra or the JSON cannot be parsed; a failure in
            // getString leaves a partly filled map.
            Map<String, String> hashMap = null;
            if (intent.hasExtra("alarmExtra")) {
                try {
                    JsonObject jsonObject = new JsonObject(intent.getStringExtra("alarmExtra"));
                    hashMap = new HashMap<>();
                    Iterator it = jsonObject.keys();
                    while (it.hasNext()) {
                        String next = (String) it.next();
                        hashMap.put(next, jsonObject.getString(next));
                    }
                } catch (JsonException e) {
                    SdkLogger.logException();
                }
            }
            // The listener may receive a null map.
            createListener.dispatch(context, hashMap);
        }
    }

    /**
     * Returns null, logging in most cases, when the name is null, the class is missing or not an
     * AlarmListener, or it cannot be instantiated; the class needs an accessible no-argument
     * constructor.
     */
    private static AlarmListener createListener(String str) {
        try {
            if (str != null) {
                try {
                    // Passing false defers static initialization until newInstance.
                    Class<?> listenerClass = Class.forName(str, false, BaseAlarmReceiver.class.getClassLoader());
                    if (!AlarmListener.class.isAssignableFrom(listenerClass)) {
                        SdkLogger.logException();
                        return null;
                    }
                    return (AlarmListener) listenerClass.newInstance();
                } catch (ClassNotFoundException e) {
                    SdkLogger.logException();
                    return null;
                } catch (IllegalAccessException e2) {
                    SdkLogger.logException();
                    return null;
                } catch (InstantiationException e3) {
                    SdkLogger.logException();
                    return null;
                }
            }
            SdkLogger.logMissingName();
            return null;
        } catch (NoClassDefFoundError e4) {
            return null;
        }
    }
}
