package com.ralnevan.sdk.wi;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Ralnevan push SDK's work service (the SDK is not served): work is queued as a
 * start of the service, the extras handed on with it.
 */
public abstract class WakefulIntentService extends IntentService {

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void onHandleIntent(Intent intent, Map<String, String> extras);

	public static void enqueueWork(Context context, Class<?> service, Map<String, String> extras) {
		Intent intent = new Intent(context, service);
		if (extras != null) {
			intent.putExtra("alarmExtra", new HashMap<String, String>(extras));
		}
		context.startService(intent);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void onHandleIntent(Intent intent) {
		onHandleIntent(intent, (Map<String, String>) intent.getSerializableExtra("alarmExtra"));
	}
}
