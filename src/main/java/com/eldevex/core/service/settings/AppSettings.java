package com.eldevex.core.service.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in its shared preferences. The page sets its settings by name through the
 * JavaScript bridge (text values, "true"/"false" for switches); the native code keeps its state
 * here under the PrefKeys names.
 */
public class AppSettings {

	public static final String PREFS_NAME = "EldeVexSettings";

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPrefs(context).edit();
	}

	public static SharedPreferences.Editor getPrefsEditor(Context context) {
		return getEditor(context);
	}

	public static SharedPreferences.Editor getPreferencesEditor(Context context) {
		return getEditor(context);
	}

	public static String get(String name, Context context) {
		return getPrefs(context).getString(name, null);
	}

	public static String getString(String name, Context context) {
		return get(name, context);
	}

	public static String getProperty(String name, Context context) {
		return get(name, context);
	}

	public static void put(Context context, String name, String value) {
		getEditor(context).putString(name, value).commit();
	}

	private static boolean isOn(Context context, String name, boolean byDefault) {
		String value = get(name, context);
		return value == null ? byDefault : Boolean.parseBoolean(value);
	}

	private static void setOn(Context context, String name, boolean on) {
		put(context, name, Boolean.toString(on));
	}

	public static String getFirstRun(Context context) {
		return getPrefs(context).getString(PrefKeys.FIRST_RUN, "true");
	}

	public static void setStartupFlag(boolean startup, Context context) {
		setOn(context, "startup", startup);
	}

	public static boolean isFeatureEnabled(String feature, Context context) {
		return isOn(context, feature, true);
	}

	public static int[] getAnalyticsBitmap(Context context) {
		String stored = get(PrefKeys.ANALYTICS_BITMAP, context);
		if (stored == null || stored.length() == 0) {
			return new int[0];
		}
		String[] parts = stored.split(",");
		int[] bitmap = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			bitmap[i] = Integer.parseInt(parts[i].trim());
		}
		return bitmap;
	}

	public static String getNextSyncTime(Context context) {
		return getPrefs(context).getString(PrefKeys.NEXT_NIGHTLY_SYNC, "0");
	}

	/** When the nightly sync last ran, 0 if never. */
	public static long getCallbackTimestamp(Context context) {
		return Long.parseLong(getPrefs(context).getString(PrefKeys.LAST_NIGHTLY_SYNC, "0"));
	}

	public static boolean isResyncAllowed(Context context) {
		return isOn(context, "resyncAllowed", true);
	}

	public static String getRalnevanId(Context context) {
		return get(PrefKeys.RALNEVAN_ID, context);
	}

	public static String getAccepted(Context context) {
		return get("accepted", context);
	}

	public static String getStoredVersion(Context context) {
		return getPrefs(context).getString(PrefKeys.STORED_VERSION, "0");
	}

	public static void setStoredVersion(String version, Context context) {
		put(context, PrefKeys.STORED_VERSION, version);
	}

	public static void setNotificationId(String id, Context context) {
		put(context, "notificationId", id);
	}

	public static String getMenuItems(Context context) {
		return get("menuItems", context);
	}

	public static String getPerpetualTransactions(Context context) {
		return get(PrefKeys.PERPETUAL_TRANSACTIONS, context);
	}

	public static void setPerpetualTransactions(String transactions, Context context) {
		put(context, PrefKeys.PERPETUAL_TRANSACTIONS, transactions);
	}

	public static boolean isLogEnabled(Context context) {
		return isOn(context, "logEnabled", false);
	}

	public static boolean isCallerIdMaxEnabled(Context context) {
		return isOn(context, "callerIdMaxEnabled", false);
	}

	public static int getOverlayY(Context context) {
		return getPrefs(context).getInt(PrefKeys.CALLER_ID_Y_POSITION, 0);
	}

	// Call handling state

	public static boolean isAutoAnswerEnabled(Context context) {
		return isOn(context, "autoAnswer", false);
	}

	public static boolean isContactLookupDisabled(Context context) {
		return isOn(context, "contactLookupDisabled", false);
	}

	public static void setBlockingState(boolean blocking, Context context) {
		setOn(context, "blockingState", blocking);
	}

	public static void storeIncomingNumber(String number, Context context) {
		put(context, PrefKeys.LAST_NUMBER, number == null ? "" : number);
	}

	public static String getLastNumber(Context context) {
		return getPrefs(context).getString(PrefKeys.LAST_NUMBER, "");
	}

	public static String getCallerNumber(Context context) {
		return getLastNumber(context);
	}

	public static void setRingerSilenced(boolean silenced, Context context) {
		setOn(context, "ringerSilenced", silenced);
	}

	/** True while the ringer stays silenced by a blocked call. */
	public static boolean shouldRestoreRinger(Context context) {
		return isOn(context, "ringerSilenced", false);
	}

	public static void setCallActive(boolean active, Context context) {
		setOn(context, "callActive", active);
	}

	public static void setAnswering(boolean answering, Context context) {
		setOn(context, "answering", answering);
	}

	/** True while a call is already connected: a call that rings meanwhile is left alone. */
	public static boolean isCallHandled(Context context) {
		return isOn(context, "callActive", false);
	}

	public static int getSavedVibrateSetting(Context context) {
		return getPrefs(context).getInt(PrefKeys.SAVED_VIBRATE_SETTING, 0);
	}

	public static int getSavedRingerMode(Context context) {
		return getPrefs(context).getInt(PrefKeys.SAVED_RINGER_MODE, 2);
	}

	public static int getSavedRingerVolume(Context context) {
		return getPrefs(context).getInt(PrefKeys.SAVED_RINGER_VOLUME, 0);
	}
}
