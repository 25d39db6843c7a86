package com.eldevex.common.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The app's log: writes to the Android log and hands each line to the page's log callback through
 * the log broadcast (com.eldevex.core.receivers.LogReceiver).
 */
public class AppLog {

	public static final String ACTION_LOG = "com.eldevex.core.LOG";

	public static void error(String tag, String message, Context context) {
		Log.e(tag, String.valueOf(message));
		broadcast("error", tag, message, context);
	}

	public static void logError(String tag, String message, Context context) {
		error(tag, message, context);
	}

	public static void warn(String tag, String message, Context context) {
		Log.w(tag, String.valueOf(message));
		broadcast("warn", tag, message, context);
	}

	public static void info(String tag, String message, Context context) {
		Log.i(tag, String.valueOf(message));
		broadcast("info", tag, message, context);
	}

	public static void debug(String tag, String message, Context context) {
		Log.d(tag, String.valueOf(message));
		broadcast("debug", tag, message, context);
	}

	private static void broadcast(String severity, String tag, String message, Context context) {
		// Only while the page has logging on (setting "logEnabled" of the app's settings).
		if (context != null && "true".equals(context.getSharedPreferences("EldeVexSettings", Context.MODE_PRIVATE)
				.getString("logEnabled", null))) {
			context.sendBroadcast(new Intent(ACTION_LOG).setPackage(context.getPackageName())
					.putExtra("logServerity", severity).putExtra("logTag", tag).putExtra("logMessage", message));
		}
	}
}
