/*
 * Holds constants shared across the app: string keys and labels, the analytics key, the module
 * name, the payment URL, integer codes, widget sizes and colour arrays. It extends the common
 * Settings, so code that refers to this class can use both these constants and the inherited ones.
 */
package com.eldevex.android;

public class Settings extends com.eldevex.common.service.Settings {
	/**
	 * InstallReferrerReceiver passes this key to the analytics tracker when it records the install
	 * event.
	 */
	public static final String GOOGLE_ANALYTICS_KEY = "UA-00000000-0";
	public static final String PRIVACY_LIST_NAME = "privacylist name";
	public static final String PRIVACY_LIST_NAME_CHANGE = "name change";
	public static final String PROGRESS_UPDATE = "ProgressUpdated";
	public static final String PROGRESS_STRING_KEY = "Progress";
	public static final String PERSON_NAME = "Person";
	public static final String BUSINESS_NAME = "Bus";
	public static final String BUSINESS_CATEGORY = "BusCat";
	public static final String SEARCHES_LOADED = "Searches Loaded";
	public static final String SUBSCRIPTION_LOADED = "Subscription Loaded";
	public static final String SMS_SELECTED = "SMS_SELECTED";
	public static final String BLOCK_NUMBER_KEY = "BLOCK_NUMBER";
	public static final String SHOULD_RESYNC_KEY = "shouldResync";
	/**
	 * This is an int code, unlike the string keys around it.
	 */
	public static final int RESYNC_RESULT_KEY = 15;
	public static final String AGREEMENT_KEY = "Agreement";
	public static final String HIDE_UPDATE_KEY = "hide update";
	public static final String PAYMENT = "PAYMENT";
	public static final String SEARCH_FAILED = "No results found, please modify your search and try again.";
	public static final String DA_REDIRECT_NUMBER = "411";
	public static final String SETTINGS_RECEIVED ="settings_received";
	public static final String ACTION_UPDATE_LIST_RELOAD = "UpdateListReload";
	public static final int NOTIFICATION_ID = 27;
	public static final String APPLICATION_CODE = "eldevex_android";
	public static final String SETTINGS_ACTION_VALUE = "action_value";
	public static final String FROM_WIDGET_ACTION = "FROM_WIDGET_ACTION";
	/**
	 * Holds the same value as APPLICATION_CODE; EldeVexApplication.getModuleName returns this one.
	 */
	public static final String MODULE_NAME = "eldevex_android";
	public static final String PAYMENT_SERVICE_URL = "https://secure.payments.example/operations/rs/v3/provisioning/";
	
	public static final int ORIGINAL_WIDTH = 114;
	public static final int ORIGINAL_HEIGHT = 32;
	public static final float ORIGINAL_TEXT_SIZE = 12;

	/**
	 * Each colour is a three-element int array. The references are final, but any caller can still
	 * change the elements.
	 */
	public static final int[] privacy_list_blue = { 65, 104, 125 };
	public static final int[] activity_turquoise = { 59, 142, 142 };
	public static final int[] complaints_green = { 85, 137, 62 };
	public static final int[] lookup_number_yellow = { 155, 155, 54 };
	public static final int[] block_number_orange = { 165, 106, 60 };
	public static final int[] complaint_red = { 139, 60, 73 };
	public static final int[] tell_a_friend_purple = { 100, 50, 102 };
	public static final int[] settings_color = { 61, 61, 109 };
	/**
	 * The order here differs from the declaration order: index 0 is activity_turquoise and index 2
	 * is privacy_list_blue. The list holds the same array objects, so a change to an element of
	 * one of them also shows through colorsList.
	 */
	public static final int[][] colorsList = { activity_turquoise, complaints_green, privacy_list_blue,
		lookup_number_yellow, block_number_orange, complaint_red,
		tell_a_friend_purple, settings_color};
}
