/*
 * Stores and reads the app's settings in one private SharedPreferences file whose name and keys
 * come from Preferences. Setters each open a fresh editor through getEditor, put one value
 * (saveCredentials puts two) and commit synchronously. Getters read through getPreferences and
 * fall back to a per-key default. Several feature getters first load ApplicationSettingStore and
 * read their stored flag only when that store's setting equals 2, otherwise returning false.
 * setAppDisabled also starts a background thread that brings the notification bar in line with the
 * committed flag.
 */
package com.eldevex.android.service.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.eldevex.android.Settings;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.widgets.notifications.NotificationBarUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferenceService {
	
	private static Logger log = LoggerFactory.getLogger(PreferenceService.class);
	
    
	public static final int ASK_ME_TEXT_SELECTION_OPTION = -1;

	
	/*
	 * Factory default
	 */
	public void resetToFactoryDefaults(Context context) {
		
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.clear();
		editor.commit();
	}
	
	
	
	/**
	 * Overwrites the stored counter rather than adding to it, so a caller counting one more block
	 * must read getTotalBlockedCalls, add one and pass the sum here.
	 */
	public static void setTotalBlockedCalls(long total, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putLong(Preferences.TOTAL_BLOCKED_CALLS, total);
		
		// commit writes to disk before returning; its boolean result is ignored here, as in every
		// setter in this class.
		editor.commit();
	}
	
	public static long getTotalBlockedCalls(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		// Returns 0 until a total has been stored, and again after resetToFactoryDefaults.
		return prefs.getLong(Preferences.TOTAL_BLOCKED_CALLS, 0L);
	}
	
	
	
	public static void setLastCallEndTime(long time, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putLong(Preferences.LAST_CALL_END_TIME, time);
		
		editor.commit();
	}
	
	/**
	 * Returns 0 when no call end time has been recorded.
	 */
	public static long getLastCallEndTime(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getLong(Preferences.LAST_CALL_END_TIME, 0);
	}
	
	

	public static void setLastTransactionId(long transactionId, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putLong(Preferences.TEMP_TRANSACTION_ID, transactionId);
		
		editor.commit();
	}
	
	public static long getLastTransactionId(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getLong(Preferences.TEMP_TRANSACTION_ID, 0);
	}
	
	
	public static void setEulaAccepted(boolean eulaAccepted, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.EULA_ACCEPTED, eulaAccepted);
		editor.commit();
	}
	
	public static boolean isEulaAccepted(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		// Reads false until setEulaAccepted(true) has committed, so a new install or a reset
		// counts as not accepted.
		return prefs.getBoolean(Preferences.EULA_ACCEPTED, false);
	}	
	
	

	public static void setFirstRun(boolean firstRun, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.FIRST_RUN, firstRun);
		editor.commit();
	}
	
	public static boolean isFirstRun(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		// Defaults to true, so a missing key after a new install or resetToFactoryDefaults counts
		// as a first run until setFirstRun(false) is called.
		return prefs.getBoolean(Preferences.FIRST_RUN, true);
	}
	
	
	/**
	 * The flag is committed before the thread starts, so the thread's isAppDisabled read sees the
	 * new value. The notification update runs off the caller's thread, and this method returns
	 * without waiting for it.
	 */
	public static void setAppDisabled(final boolean appDisabled, final Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.APP_DISABLED, appDisabled);
		editor.commit();
		
		/*
		 * Update the notification bar.
		 */
		new Thread(new Runnable() {
			public void run() {
				
				// Disabled removes the notification and enabled adds it. The stored flag is read
				// under a shared lock, so the bar follows the latest committed flag.
				synchronized (PreferenceService.class) {
					if(isAppDisabled(context)) {
						NotificationBarUtility.removeNotification(context);
					}
					else {
						NotificationBarUtility.addNotification(context);
					}
				}
				
			}
		}).start();
	}
	
	public static boolean isAppDisabled(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getBoolean(Preferences.APP_DISABLED, false);
	}

	
	/**
	 * Stored under its own key, independent of APP_DISABLED; nothing here changes one flag when
	 * the other is set.
	 */
	public static void setPreferredAppDisabled(boolean preferredAppDisabled, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.APP_PREFERRED_DISABLED, preferredAppDisabled);
		editor.commit();
	}
	
	public static boolean isPreferredAppDisabled(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getBoolean(Preferences.APP_PREFERRED_DISABLED, false);
	}
	
	
	
	public static void setBlockRestrictedCalls(boolean blockRestrictedCalls, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.BLOCK_RESTRICTED_CALLS, blockRestrictedCalls);
		editor.commit();
	}
	
	/**
	 * Returns the stored flag only when the loaded setting's getSetting() is exactly 2; any other
	 * value logs and returns false without reading the preference. For example, setting 1 with a
	 * stored true gives false, and setting 2 with a stored true gives true.
	 */
	public static boolean isBlockRestrictedCalls(Context context) {
		
		boolean blockUnknownCalls = false;
		
		int shouldBlockPrivate = ApplicationSettingStore.instance().load().getShouldBlockPrivate().getSetting();
		
		if(shouldBlockPrivate != 2) {
			log.info("Block restricted is disabled");
		} else {
		
			SharedPreferences prefs = PreferenceService.getPreferences(context);
			blockUnknownCalls = prefs.getBoolean(Preferences.BLOCK_RESTRICTED_CALLS, false);
		}
		
		return blockUnknownCalls;
	}
	
	
	public static void setBlockUnknownCalls(boolean blockUnknownCalls, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.BLOCK_UNKNOWN_CALLS, blockUnknownCalls);
		editor.commit();
	}
	
	/**
	 * Same gate as isBlockRestrictedCalls, applied to getShouldBlockUnknown.
	 */
	public static boolean isBlockUnknownCalls(Context context) {
		
		boolean blockUnknownCalls = false;
		
		int shouldBlockUnknown = ApplicationSettingStore.instance().load().getShouldBlockUnknown().getSetting();
		
		if(shouldBlockUnknown != 2) {
			log.info("Block unknown is disabled");
		} else {
		
			SharedPreferences prefs = PreferenceService.getPreferences(context);
			blockUnknownCalls = prefs.getBoolean(Preferences.BLOCK_UNKNOWN_CALLS, false);
		}
		
		return blockUnknownCalls;
	}
	
	
	/**
	 * Writes regardless of the gate in isGroupBlocking, so a stored true is kept and reappears
	 * once that setting becomes 2.
	 */
	public static void setGroupBlocking(boolean groupBlocking, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.GROUP_BLOCKING, groupBlocking);
		editor.commit();
	}
	
	/**
	 * Same gate, applied to getShouldGroupBlock.
	 */
	public static boolean isGroupBlocking(Context context) {
		
		boolean groupBlocking = false;
		
		int shouldGroupBlock = ApplicationSettingStore.instance().load().getShouldGroupBlock().getSetting();
		
		if(shouldGroupBlock != 2) {
			log.info("Block group is disabled");
		} else {
		
			SharedPreferences prefs = PreferenceService.getPreferences(context);
			groupBlocking = prefs.getBoolean(Preferences.GROUP_BLOCKING, false);
		}
		
		return groupBlocking;
	}
	
	
	/**
	 * Same gate, applied to getShouldSmartBlock; an unset key past the gate reads as false.
	 */
	public static boolean isSmartBlock(Context context) {
		
		boolean smartBlock = false;
		
		int shouldSmartBlock = ApplicationSettingStore.instance().load().getShouldSmartBlock().getSetting();
		
		if(shouldSmartBlock != 2) {
			log.info("Smart Block is disabled");
		} else {
		
			SharedPreferences prefs = PreferenceService.getPreferences(context);
			smartBlock = prefs.getBoolean(Preferences.SMART_BLOCK, false);
		}
		
		return smartBlock;
	}
	
	public static void setSmartBlock(boolean smartBlock, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.SMART_BLOCK, smartBlock);
		editor.commit();
	}
	
	
	/**
	 * Same gate, applied to getShouldDoNotDisturb, reading the DND key.
	 */
	public static boolean isDoNotDisturb(Context context) {
		
		boolean doNotDisturb = false;
		
		int shouldDoNotDisturb = ApplicationSettingStore.instance().load().getShouldDoNotDisturb().getSetting();
		
		if(shouldDoNotDisturb != 2) {
			log.info("Do Not Disturb is disabled");
		} else {
		
			SharedPreferences prefs = PreferenceService.getPreferences(context);
			doNotDisturb = prefs.getBoolean(Preferences.DND, false);
		}
		
		return doNotDisturb;
	}
	
	public static void setDoNotDisturb(boolean doNotDisturb, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.DND, doNotDisturb);
		editor.commit();
	}
	
	
	
	
	/**
	 * Not gated by ApplicationSettingStore; an unset key reads as true.
	 */
	public static boolean isLogNotifications(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getBoolean(Preferences.LOG_NOTIFICATIONS, true);
	}
	
	public static void setLogNotifications(boolean logNotifications, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.LOG_NOTIFICATIONS, logNotifications);
		editor.commit();
	}
	
	
	
	
	/**
	 * Past the gate an unset key reads as true, but when the setting is not 2 the result is false
	 * whatever is stored.
	 */
	public static boolean isCallerId(Context context) {
	    
		boolean callerId = false;
		
		int shouldCallerId = ApplicationSettingStore.instance().load().getShouldCallerId().getSetting();
		
		if(shouldCallerId != 2) {
			log.info("Caller ID is disabled");
		} else {
		
			SharedPreferences prefs = PreferenceService.getPreferences(context);
			callerId = prefs.getBoolean(Preferences.CALLER_ID, true);
		}
		
		return callerId;
	}
	
	public static void setCallerId(boolean callerId, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.CALLER_ID, callerId);
		editor.commit();
	}
	
	
	
	/**
	 * As in isCallerId, the true default applies only once the gate passes; otherwise the result
	 * is false.
	 */
	public static boolean isSmsBlocking(Context context) {
		
		boolean smsBlocking = false;
		
		int shouldSms = ApplicationSettingStore.instance().load().getShouldBlockSMS().getSetting();
		
		if(shouldSms != 2) {
			log.info("SMS blocking is disabled");
		} else {
		
			SharedPreferences prefs = PreferenceService.getPreferences(context);
			smsBlocking = prefs.getBoolean(Preferences.SMS_BLOCKING, true);
		}
		
		return smsBlocking;
	}
	
	public static void setSmsBlocking(boolean smsBlocking, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.SMS_BLOCKING, smsBlocking);
		editor.commit();
	}
	
	
	/**
	 * Not gated; an unset key reads as false.
	 */
	public static boolean isMbloxAutoRespond(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getBoolean(Preferences.MBLOX_AUTO_RESPOND, false);
	}
	
	public static void setMbloxAutoRespond(boolean autoReply, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.MBLOX_AUTO_RESPOND, autoReply);
		editor.commit();
	}
	
	
	
	public static boolean isShowNagImmediately(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getBoolean(Preferences.SHOW_NAG_IMMEDIATELY, false);
	}
	
	public static void setShowNagImmediately(boolean show, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.SHOW_NAG_IMMEDIATELY, show);
		editor.commit();
	}
	
	
	
	
	/**
	 * Not gated; false until setNagShown(true) commits.
	 */
	public static boolean isNagShown(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getBoolean(Preferences.NAG_SHOWN, false);
	}
	
	public static void setNagShown(boolean nagShown, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.NAG_SHOWN, nagShown);
		editor.commit();
	}
	
	
	
	
	/**
	 * Reads the SHOW_DA_REDIRECT key, which setHideDaRedirect writes, so the two methods share one
	 * value.
	 */
	public static boolean isHideDaRedirect(Context context) {
	
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getBoolean(Preferences.SHOW_DA_REDIRECT, false);
	}
	
	public static void setHideDaRedirect(boolean daRedirect, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.SHOW_DA_REDIRECT, daRedirect);
		editor.commit();
	}
	
	
	
	
    /**
     * Backed by SHOULD_SHOW_DA_REDIRECT, a different key from isHideDaRedirect, so the two flags
     * are stored separately.
     */
    public static boolean isShouldSuppressDaRedirect(Context context) {
	
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getBoolean(Preferences.SHOULD_SHOW_DA_REDIRECT, false);
	}
	
	public static void setShouldSuppressDaRedirect(boolean daRedirect, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putBoolean(Preferences.SHOULD_SHOW_DA_REDIRECT, daRedirect);
		editor.commit();
	}
	
	
	
		
	
	/**
	 * Written on its own; saveCredentials does not touch this key.
	 */
	public static void setCredentialKey(String credentialKey, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putString(Preferences.CREDENTIAL_KEY, credentialKey);
		editor.commit();
	}
		
	
	
	public static void setWebUrl(String webUrl, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putString(Preferences.WEB_URL, webUrl);
		editor.commit();
	}
	
	public static String getWebUrl(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		// Falls back to a fixed default address when no URL has been stored.
		return prefs.getString(Preferences.WEB_URL, "http://www.callguard.example/");
	}
	
	
	public static void setPaymentServiceUrl(String paymentServiceUrl, Context context) {
		// The same put and commit as the other setters, chained on one editor.
		getEditor(context).putString(Preferences.PAYMENT_SERVICE_URL, paymentServiceUrl).commit();
	}

	public static String getPaymentServiceUrl(Context context) {
		// Uses Settings.PAYMENT_SERVICE_URL as the default when nothing is stored.
		return getPreferences(context).getString(Preferences.PAYMENT_SERVICE_URL, Settings.PAYMENT_SERVICE_URL);
	}

	public static void setLaunchNumber(int launchNumber, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		// Stored as an int, so it must be read back with getInt; SharedPreferences throws
		// ClassCastException if it is read with getLong.
		editor.putInt(Preferences.LAUNCH_NUMBER, launchNumber);
		editor.commit();
	}
	
	
	/**
	 * Every read and write in this class goes through this one file, named by
	 * Preferences.PREFERENCES and opened with MODE_PRIVATE.
	 */
	private static SharedPreferences getPreferences(Context context) {
		
    	String name = Preferences.PREFERENCES;
    	return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	
	/**
	 * Both strings go through one editor and one commit, so they are written together rather than
	 * as two separate saves.
	 */
	public static void saveCredentials(String username, String password, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putString(Preferences.AUTH_USERNAME, username);
		editor.putString(Preferences.AUTH_PASSWORD, password);
		editor.commit();
	}
	
	
	public static void setWidgetPreference(String preference, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putString(Preferences.WIDGET_PREFERENCE_KEY, preference);
		editor.commit();
	}
	
	/**
	 * The default is WIDGET_PREFERENCE_DA, one of the widget value constants in Preferences.
	 */
	public static String getWidgetPreference(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getString(Preferences.WIDGET_PREFERENCE_KEY, Preferences.WIDGET_PREFERENCE_DA);
	}
	
	
	public static void setLastAutoSyncTime(long time, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putLong(Preferences.AUTO_SYNC_TIME, time);
		editor.commit();
	}
	
	/**
	 * Returns 0 when no sync time has been recorded.
	 */
	public static long getLastAutoSyncTime(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getLong(Preferences.AUTO_SYNC_TIME, 0);
	}
	
	
	public static void setFlurryHash(String flurryHash, Context context) {
		
		Editor editor = PreferenceService.getEditor(context);
		editor.putString(Preferences.FLURRY_HASHBROWNS, flurryHash);
		editor.commit();
	}
	
	public static String getFlurryHash(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.getString(Preferences.FLURRY_HASHBROWNS, "");
	}
	
	
	
	/**
	 * Public so callers can batch several puts on one editor. Each call returns a new editor, and
	 * nothing is saved until the caller commits or applies it.
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		
		SharedPreferences prefs = PreferenceService.getPreferences(context);
		return prefs.edit();
	}
}
