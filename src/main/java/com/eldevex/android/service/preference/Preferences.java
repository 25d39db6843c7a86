/*
 * Holds the name of the SharedPreferences file and every key stored in it, all built from this
 * class's fully qualified name. Renaming or moving the class changes the file name and every key,
 * so values saved earlier would no longer be found.
 */
package com.eldevex.android.service.preference;

public class Preferences {

	/**
	 * Used both as the file name in PreferenceService.getPreferences and as the prefix of each key
	 * below.
	 */
	public static final String PREFERENCES = Preferences.class.getName();
		
	public static final String AUTH_USERNAME = PREFERENCES + ".username";
	public static final String AUTH_PASSWORD = PREFERENCES + ".password";
	public static final String CREDENTIAL_KEY = PREFERENCES + ".credentials";
	
	public static final String TEMP_TRANSACTION_ID = PREFERENCES + ".tempTransactionId";
	
	public static final String LAST_CALL_END_TIME = PREFERENCES + ".lastCallEndTime";
	
	public static final String TOTAL_BLOCKED_CALLS = PREFERENCES + ".totalBlockedCalls";
		
	public static final String WEB_URL = PREFERENCES + ".webUrl";
		
	public static final String PAYMENT_SERVICE_URL = PREFERENCES + ".paymentServiceUrl";
	public static final String LAUNCH_NUMBER = PREFERENCES + ".launchNumber";
	
	public static final String SMART_BLOCK = PREFERENCES + ".smartBlock";
	public static final String DND = PREFERENCES + ".dnd";
	public static final String LOG_NOTIFICATIONS = PREFERENCES + ".logNotifications";
	
	/**
	 * The stored suffix is calledId, not callerId; changing it would leave values saved under the
	 * old key unread.
	 */
	public static final String CALLER_ID = PREFERENCES + ".calledId";
	public static final String SMS_BLOCKING = PREFERENCES + ".smsBlocking";
	
	public static final String GROUP_BLOCKING = PREFERENCES + ".groupBlocking";
	
	public static final String BLOCK_UNKNOWN_CALLS = PREFERENCES + ".unknownCalls";
	public static final String BLOCK_RESTRICTED_CALLS = PREFERENCES + ".restrictedCalls";
		
	public static final String APP_DISABLED = PREFERENCES + ".appDisabled";
	public static final String APP_PREFERRED_DISABLED = PREFERENCES + ".appPreferredDisabled";
	
	public static final String MBLOX_AUTO_RESPOND = PREFERENCES + ".autoRespond";
	public static final String SHOW_NAG_IMMEDIATELY = PREFERENCES + ".nagImmediate";
	public static final String NAG_SHOWN = PREFERENCES + ".nagShown";
	
	public static final String SHOW_DA_REDIRECT = PREFERENCES + ".daRedirect";
	
	public static final String SHOULD_SHOW_DA_REDIRECT = PREFERENCES + ".showDaRedirect";
		
	public static final String EULA_ACCEPTED = PREFERENCES + ".eula";
		
	public static final String FIRST_RUN = PREFERENCES + ".firstRun";
	
	public static final String WIDGET_PREFERENCE_KEY = PREFERENCES + ".widgetPreference";
	
	/**
	 * These four are values stored under WIDGET_PREFERENCE_KEY, not keys themselves;
	 * getWidgetPreference returns WIDGET_PREFERENCE_DA when nothing is set.
	 */
	public static final String WIDGET_PREFERENCE_LOOKUP = PREFERENCES + ".widgetLookup";
	public static final String WIDGET_PREFERENCE_COMPLAINT = PREFERENCES + ".widgetComplaint";
	public static final String WIDGET_PREFERENCE_DA = PREFERENCES + ".widgetDA";
	public static final String WIDGET_PREFERENCE_BLOCK = PREFERENCES + ".widgetBlock";
	
	public static final String AUTO_SYNC_TIME = PREFERENCES + ".autoSyncTime";
	
	public static final String FLURRY_HASHBROWNS = PREFERENCES + ".flurryHashbrowns";
}
