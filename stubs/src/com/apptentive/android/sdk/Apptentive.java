package com.apptentive.android.sdk;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Apptentive SDK (an analytics and feedback service that no registry serves here):
 * an event is engaged once the app has registered; nothing leaves the device.
 */
public final class Apptentive {
    private static String apiKey;

    private Apptentive() {
    }

    public static void register(Application application, String apptentiveKey, String apptentiveSignature) {
        apiKey = apptentiveKey;
    }

    public static boolean engage(Context context, String event) {
        return apiKey != null;
    }

    public static boolean engage(Context context, String event, Map<String, Object> customData) {
        return engage(context, event);
    }
}
