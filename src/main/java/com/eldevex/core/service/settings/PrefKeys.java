package com.eldevex.core.service.settings;

/** Names of the values the app keeps in its preferences (AppSettings). */
public class PrefKeys {
	public static final String FIRST_RUN = "FIRST_RUN";
	public static final String IS_CHARGING = "IS_CHARGING";
	public static final String CHARGING_TIMESTAMP = "CHARGING_TIMESTAMP";
	public static final String RALNEVAN_ID = "RALNEVAN_ID";
	public static final String NEXT_NIGHTLY_SYNC = "NEXT_NIGHTLY_SYNC";
	public static final String LAST_NIGHTLY_SYNC = "LAST_NIGHTLY_SYNC";
	public static final String LOOKUP_PENDING = "LOOKUP_PENDING";
	public static final String SAVED_VIBRATE_SETTING = "SAVED_VIBRATE_SETTING";
	public static final String SAVED_RINGER_MODE = "SAVED_RINGER_MODE";
	public static final String SAVED_RINGER_VOLUME = "SAVED_RINGER_VOLUME";
	public static final String CALLER_ID_Y_POSITION = "CALLER_ID_Y_POSITION";
	public static final String REFERRER_KEY = "REFERRER";
	public static final String LAST_NUMBER = "LAST_NUMBER";
	public static final String PERPETUAL_TRANSACTIONS = "PERPETUAL_TRANSACTIONS";
	public static final String ANALYTICS_BITMAP = "ANALYTICS_BITMAP";
	public static final String STORED_VERSION = "STORED_VERSION";
}
