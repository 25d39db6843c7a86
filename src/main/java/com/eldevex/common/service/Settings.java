/*
 * Holds the application's shared constants: transaction type and resync codes, labels, display
 * texts, service paths and a few numeric limits. All members are static finals and hold no state.
 * Other classes read them; for example Complaints uses the status texts, and the billing agreement
 * builder uses the application code.
 */
package com.eldevex.common.service;

import org.obtebex.mobile.rt.net.StreamingNetworkPathBehavior;

public class Settings {
	
	public final static String TRANSACTION_TYPE_AUTHENTICATION = "authentication";
	
	public final static String TRANSACTION_TYPE_BLOCK_ACTIVITY = "blockActivity";
	
	public final static String TRANSACTION_TYPE_SETTINGS = "settings";
	
	public final static String TRANSACTION_TYPE_CONTACTS = "contacts";
	
	public final static String TRANSACTION_TYPE_DEVICE_RESYNC = "resync";
	
	public final static String TRANSACTION_TYPE_ACTIVITY_STATS = "activityStats";

	public final static String TRANSACTION_GROUP_BLOCK = "groupBlock";
	
	public final static String TRANSACTION_TYPE_BLOCKED_CALL = "BLCK";
	
	public final static String TRANSACTION_TYPE_COMPLAINT = "COMP";
	
	public final static String TRANSACTION_TYPE_REVERSE_LOOKUP = "LKUP";
	
	public final static String TRANSACTION_TYPE_COMPLAINT_CANCELED = "CANC";
	
	/**
	 * Both attempt counts are kept as decimal strings, so numeric use has to parse them; the
	 * search count of 18 is twice the start count of 9.
	 */
	public final static String START_ATTEMPTS = "9";
	
	public final static String SEARCH_ATTEMPTS = "18";
	
	public final static String ATTEMPTS = "Attempts";
	
	public final static String TRANSACTION_TYPE = "transaction object";
	
	public final static String REQUEST_ID = "request id";
	
	/**
	 * Resync codes are decimal strings grouped mostly by thousands, with the contact variants at
	 * 6000, 6100 and 6200; the application settings code 3500 and activity stats code 9001 break
	 * that step, so code must not assume a fixed spacing.
	 */
	public final static String RESYNC_NORMAL_TYPE = "1000";
	
	public final static String RESYNC_SMART_BLOCK= "2000";

	public final static String RESYNC_SETTINGS = "3000";

	public final static String RESYNC_GROUP_BLOCK = "4000";

	public final static String RESYNC_CURRENT_ACTIVITY = "5000";
	
	public final static String RESYNC_ACTIVITY_STATS = "9001";
	
	public final static String RESYNC_CONTACTS = "6000";
	
	public final static String RESYNC_CONTACTS_ALL_DB = "6100";
	
	public final static String RESYNC_CONTACTS_STATS = "6200";

	public final static String RESYNC_APPLICATION_SETTINGS = "3500";

	/**
	 * Shares the value 1000 with RESYNC_NORMAL_TYPE, so a plain string comparison cannot tell a
	 * record source code from a normal resync code.
	 */
	public final static String RECORD_SOURCE_CD = "1000";

	public final static String RESYNC_TYPE = "resync type";
	
	/**
	 * Setting actions are dotted strings that share one prefix and differ only in the last word.
	 */
	public final static String SETTING_ACTION_HOME = "com.eldevex.home";
	
	public final static String SETTING_ACTION_EMAIL = "com.eldevex.email";
	
	public final static String SETTING_ACTION_URL = "com.eldevex.url";
	
	public final static String SETTING_ACTION_CALL = "com.eldevex.call";
	
	public final static String SETTING_ACTION_CHECK = "com.eldevex.check";
	   
	/**
	 * These labels, like TRANSACTION_TYPE, REQUEST_ID and RESYNC_TYPE, are lower-case phrases with
	 * spaces, and each value differs from every other constant here.
	 */
	public final static String PHONE_SCREEN = "phone screen";
	
	public final static String SCREEN_MODEL = "screen model";

	public final static String LABEL_FIELD = "label field";
	
	public final static String CALL_ID = "call id";
	
	public final static String CALLER_ID = "caller id";
	
	public final static String METRO_PID_PREFIX = "MetroPCS";
	
	public final static String API_VERSION = "2.1.3";
	
	public final static String APPLICATION_CODE = "YOUR_APPLICATION_CODE";
	
	public final static String TEST_METRO_PIN = "YOUR_TEST_PIN";
	
	public final static String TEST_METRO_NUMBER = "2125550100";
	   
	public final static String APPLICATION_NAME = "CallGuard";

	public final static String TITLE = "CallGuard";
	   
	public final static String SUPPORT_URL = "support@callguard.example";
	   
	public final static String FEEDBACK_URL = "feedback@callguard.example";
	   
	public final static String PRIVACY_POLICY_URL = "http://www.callguard.example/privacy-policy";

	public final static String MBLOX_TERMS_URL = "http://www.callguard.example/terms-use";
	   
	public final static String HELP_URL = "http://m.callguard.example";

	public final static String TELL_A_FRIEND_BODY = "You've been invited to try CallGuard. Download the application now from : www.callguard.example/mobility/download.aspx";
	   
	public final static String SUMBIT_AUTO = "auto";
	   
	public final static String SUBMIT_MANUAL = "manual";
	   
	public final static String SUBMIT_UPDATE = "update";
	
	/**
	 * Status labels read by Complaints.getComplaintStatusText, where TEXT_CANCELED also covers a
	 * null complaint and any status other than 0 to 3.
	 */
	public final static String TEXT_PENDING = "Pending";
	
	public final static String TEXT_CANCELED = "Canceled";
	
	public final static String TEXT_SUBMITTED = "Submitted";
	
	/**
	 * Each long text is a constant expression of joined literals, so it is one fixed string;
	 * MANAGE_CONTACTS_HELP begins with a title line ended by a newline.
	 */
	public final static String CONTACT_MANAGEMENT_INSTRUCTIONS = "CallGuard's Contact Management feature " +
				"allows you to securely maintain a duplicate contact list that will constantly be " +
				"synchronized with your device when enabled. Contacts added, edited, or deleted from your " +
				"native BlackBerry contacts are synchronized to your CallGuard web portal in real-time. " +
				"Contacts added, edited, or deleted from the your CallGuard web portal are updated to your " +
				"device in real-time.  To access your contacts via the CallGuard portal, go to " +
				"http://www.callguard.example . Contacts are securely stored and never shared with other " +
				"users or entities.";
	
	public final static String MANAGE_CONTACTS_HELP = "Manage Contacts \nCallGuard's Contact Backup and " +
				"Synchronize feature allows you to securely maintain a duplicate contact list that may be " +
				"restored to your device when enabled. Contacts added, edited, or deleted from your native " +
				"BlackBerry contacts are synchronized to the CallGuard portal in real-time. " +
				"Contacts added, edited, or deleted from your personal web portal are updated to your " +
				"device in real-time. To access your contacts via the CallGuard portal, go to " +
				"http://www.callguard.example. Contacts are securely stored and never shared with other " +
				"users or entities. When changing devices you will be prompted to re-enable Contact " +
				"Management with a series of options allowing you to synchronize your saved contacts. " +
				" You may disable Contact Backup and Synchronization stopping the active process of " +
				"backing up your contacts. You may also remove your contacts from the CallGuard " +
				"server by selecting the \"Remove Saved Contacts from CallGuard\" " +
				"option found on your BlackBerry menu. Note that once removed, you will " +
				"not be able to restore these contacts in the future even if you re-enable " +
				"this feature at a later time.";
	
	public final static String HELP_INSTRUCTIONS = "Thank you for using CallGuard! To help answer any " +
				"questions or resolve issues you may be experiencing with CallGuard please select " +
				"one of the links below. For an online help guide and FAQ documentation, select Support " +
				"Documentation. To submit a question to our support team, select Contact Support.";
	
	public final static String SUCCESS_MESSAGE = "Thank You! Your subscription has been successfully " +
				"processed. To view or update your account details, visit callguard.example";
	
	public final static String SEARCHING = "SEARCHING";
	
	public final static String CONTINUE = "Continue with my Free 7 Day Trial";
	
	/**
	 * States a price of 2.99 per month, the same figure set as initiation and renewal price in
	 * getMbloxAgreement, so the two must change together.
	 */
	public final static String ADD_TO_PHONE_BILL = "Add to My Phone bill now for $2.99/month";
	
	public final static String PAY_BY_CC = "Pay by Credit Card Now";
	
	public final static String AUTHENTICATION_FAILED = "auth failed";
	
	   
	/**
	 * Both bases end with a slash and each service path starts without one, so joining a base and
	 * a path by plain concatenation gives a single separator.
	 */
	public final static String PRODUCTION_URL_BASE = "http://www.callguard.example/";
	
	public final static String PRODUCTION_URL_BASE_HTTPS = "https://www.callguard.example/";
	
	public final static String TEST_URL_BASE = "http://staging.callguard.example/";
	
	/**
	 * Every service path below begins with this same text, followed by an endpoint name.
	 */
	public final static String URL_SERVICE = "PrivStarRestService/PrivStarRestService.svc/";
	   
	public final static String URL_AUTO_LKUP_TRANSACTION = "PrivStarRestService/PrivStarRestService.svc/autoLkupTrans";

	public final static String URL_CALLER_ID_LOOKUP = "PrivStarRestService/PrivStarRestService.svc/liveCallerIdTrans";
	
	public final static String URL_BLOCKED_NUMBERS_UPLOAD = "PrivStarRestService/PrivStarRestService.svc/autoTrans";
	
	public final static String SETTINGS_URL = "PrivStarRestService/PrivStarRestService.svc/savesettingstrans";
	
	public final static String GROUP_BLOCK_URL = "PrivStarRestService/PrivStarRestService.svc/groupBlockTrans";
	
	public final static String ACTIVITY_STATS_URL = "PrivStarRestService/PrivStarRestService.svc/activityStatsTrans";
	
	/**
	 * Takes the network path behavior id from the library class rather than a local number.
	 */
	public final static int NETWORK_PATH_BEHAVIOR = StreamingNetworkPathBehavior.ID;
	
	public final static long LOOKUP_MENU_ITEM = -2047348518109570984l;
	
	public final static long ADDRESS_BOOK_MENU_ITEM = -1779379957811143878l;
	
	public final static long CALL_LOG_MENU_ITEM = -1710103011559789731l;
		
	/**
	 * 86,400,000 ms per day times 30 gives 2,592,000,000 ms, above the int maximum of
	 * 2,147,483,647, so the product is computed as a long.
	 */
	public final static long BLOCKED_CALL_LOG_MAX_AGE = 86400000l * 30l; // 30 days
	
	public final static String HEADER_NAME = "EldeVexMessage";
	
	public final static String FOLDER_NAME = "CallGuard";
	
	public final static int FOLDER_ID = 1;
	
	public final static String CARRIER_BILLING_ID = "carrierBilling";
	
	public final static String CREDIT_CARD_ID = "creditCard";

	/**
	 * Trial length in whole days; the CONTINUE label spells out the same 7, so a change here
	 * leaves that text stale unless it is edited too.
	 */
	public static final int TRIAL_PERIOD_DAYS = 7;
	
}
