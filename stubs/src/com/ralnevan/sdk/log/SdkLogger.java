package com.ralnevan.sdk.log;

import android.util.Log;

/** Stand-in for the Ralnevan push SDK's internal logger (the SDK is not served): writes to the Android log. */
public class SdkLogger {

	private static final String TAG = "RalnevanSdk";

	public enum Event {
		DEVICE_BOOT_COMPLETE
	}

	public static void logBootCompleted() {
		Log.i(TAG, Event.DEVICE_BOOT_COMPLETE.name());
	}

	public static void logException() {
		Log.w(TAG, "Exception");
	}

	public static void logMissingName() {
		Log.w(TAG, "Alarm without a listener name");
	}

	public static void debug() {
		Log.d(TAG, "debug");
	}

	public static void error() {
		Log.e(TAG, "error");
	}
}
