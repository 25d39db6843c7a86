/*
 * Starts the app on each process launch. A stored first-run flag chooses between seeding feature
 * settings from resources (and reporting device identifiers) and restoring the saved settings.
 * Next it builds a JavaScript-enabled WebView bridged through a JavaScriptInterface. Three
 * background threads then start: one initializes the controller and opens the database, one
 * restores the nightly sync alarm from its stored time, and one registers with the ralnevan SDK
 * when no identifier is stored. Results are reported as CommandSender signals, and getInstance
 * lets receivers such as NightlySync reach the interface and services.
 */
package com.eldevex.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eldevex.android.R;
import com.eldevex.common.log.AppLog;
import com.eldevex.common.sdk.org.obtebex.mobile.util.text.StringUtils;
import com.eldevex.common.sdk.org.obtebex.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.core.alarms.NightlySync;
import com.eldevex.core.service.DeviceIds;
import com.eldevex.core.service.database.DatabaseService;
import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.service.settings.PrefKeys;
import com.eldevex.core.util.AppConstants;
import com.eldevex.core.util.CommandSender;
import com.eldevex.core.util.DeviceInfo2;
import com.eldevex.core.util.FeatureSettings;
import com.ralnevan.sdk.api.c;

public class EldeVexApplication extends ProvisionedPaymentApplication {

	private AppConstants controller;
	private DatabaseService syncService;
	@SuppressWarnings("unused")
	private boolean dirty = false;

	private JavaScriptInterface jsInterface;

	/**
	 * Marks the application variables inside of this application as dirty
	 * and requiring persistence
	 * 
	 * @param dirty
	 */
	public static EldeVexApplication getInstance() {
		// Casts the static reference set by the parent onCreate, so it returns null if called
		// before the application has been created.
		return (EldeVexApplication) getAppContext();
	}

	public final void markDirty(final boolean dirty) {
		this.dirty = true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		// Must run first: the parent stores this instance, and getAppContext is used just below by
		// CommandSender and later by the threads.
		super.onCreate();

		controller = AppConstants.getInstance();
		syncService = DatabaseService.getInstance();

		// Read as a string and matched only against the exact text "true"; any other stored value
		// takes the restore branch.
		String firstRunStr = AppSettings.getFirstRun(this);
		AppSettings.setStartupFlag(false, this);

		CommandSender sender = CommandSender.getInstance(getAppContext());

		if (StringUtils.isEqual(firstRunStr, "true")) {
			Resources res = getResources();
			// ONLY DO THE FOLLOWING ON FIRST RUN OF APPLICATION
			FeatureSettings.setBlockingEnabled(res.getBoolean(R.bool.enableBlocking), this);
			FeatureSettings.setAnalyticsEnabled(res.getBoolean(R.bool.enableGoogleAnalytics),
					this);
			FeatureSettings.setKeepAliveEnabled(res.getBoolean(R.bool.enableKeepAliveService),
					this);
			FeatureSettings.AnalyticsConfig.setBitmap(res
					.getIntArray(R.array.psAnalyticsBitmap));
			FeatureSettings.AnalyticsConfig.persist(this);
			// The table is created only in this branch, so a launch whose FIRST_RUN is no longer
			// "true" never attempts to create it again.
			syncService.executeSql(
					this,
					"CREATE TABLE EventControl (Priority INT, Label TEXT, MatchValue TEXT, EventCode INT, ActionCode INT, PRIMARY KEY (MatchValue, EventCode, ActionCode))");

			SharedPreferences.Editor edit = AppSettings.getEditor(this);
			// Writing "false" here is what switches every later launch to the else branch.
			edit.putString("FIRST_RUN", "false");
			edit.commit();

			// Send deviceid to server on first load
			StringBuilder sb = new StringBuilder();
			sb.append("68");
			sb.append("|");
			sb.append(DeviceIds.getDeviceId(getApplicationContext()));
			sender.addSignal(sb.toString(), null);

			// Send os type flag
			sender.addSignal("33|0", null);
			// This sendSignals call follows the two signals added above; the IMSI signal gets a
			// separate send only when an IMSI is non-null and non-empty.
			sender.sendSignals(null, null);

			String imsi = DeviceInfo2.getImsi(getAppContext());
			if (imsi != null && imsi.length() > 0) {
				sender.addSignal("35|" + imsi, null);
				sender.sendSignals(null, null);
			}
		} else {
			// Later launches restore the flags from persisted settings rather than resources, so
			// values changed at runtime survive restarts.
			FeatureSettings.setBlockingEnabled(AppSettings.isFeatureEnabled("blockingEnabled", this), this);
			FeatureSettings.setAnalyticsEnabled(AppSettings.isFeatureEnabled("analyticsEnabled", this), this);
			FeatureSettings.setKeepAliveEnabled(AppSettings.isFeatureEnabled("keepAliveEnabled", this), this);
			FeatureSettings.AnalyticsConfig.setBitmap(AppSettings.getAnalyticsBitmap(this));
			// Send os type flag
			sender.addSignal("33|1", null);
			sender.sendSignals(null, null);
		}

		// This block ensures that we set that android app is a WebView that can
		// easily talk with javascript
		WebView webView = new WebView(getApplicationContext());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);

		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);

		// setAllowUniversalAccessFromFileURLs exists only from API level 16, hence the version
		// guard.
		if (Build.VERSION.SDK_INT >= 16) {
			webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}

		// Returning true consumes the long-press, so the WebView's default long-press handling
		// does not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// The interface is the WebView's only holder kept by this class; NightlySync reads it
		// through getJsInterface and falls back to a three-hour retry while it is null.
		this.jsInterface = new JavaScriptInterface(this, webView);
		webView.addJavascriptInterface(jsInterface, "Android");

		// Controller initialization always precedes the database open within this thread, but
		// nothing orders this thread against the nightly and ralnevan threads started below.
		Thread mainThread = new Thread(new Runnable() {
			@Override
			public void run() {
				EldeVexApplication.this.getController()
						.initialize();
				EldeVexApplication.this.getSyncService().open(
						getAppContext());
			}
		});
		mainThread.start();

		// start up a daily call back to sync the app on a nightly basis
		Thread nightllyThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The stored next sync time is a millisecond timestamp string; for example, 0
				// schedules a first alarm 24 hours out, a past time broadcasts to NightlySync at
				// once, and a future time is re-armed unchanged.
				long nextCall = Long.parseLong(AppSettings
						.getNextSyncTime(getApplicationContext()));
				if (nextCall == 0) {
					// no prior call back timer,schedule a nightly sync
					NightlySync.scheduleAlarm(getApplicationContext(),
							System.currentTimeMillis()
									+ NightlySync.DAILY_INTERVAL);
				} else if (System.currentTimeMillis() > nextCall) {
					// the alarm time has passed
					// Immediate broadcast
					sendBroadcast(new Intent(getApplicationContext(),
							NightlySync.class));

				} else {
					// the alarm was in the future go ahead and reschedule it
					NightlySync.scheduleAlarm(getApplicationContext(),
							nextCall);
				}
			}
		});

		nightllyThread.start();

		// Check and initialize ralnevan when no ralnevan identifier is stored yet
		Thread xrThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// SDK setup is attempted only while no identifier is stored; RalnevanNotifier
					// stores one once its single-argument callback runs.
					if (StringUtils
							.isNullOrEmpty(AppSettings
									.getRalnevanId(getApplicationContext()))) {
						c
								.a(getAppContext()
										.getApplicationContext(),
										getString(R.string.ralnevan_app_key),
										getString(R.string.gcm_sender_id));
					}
					// "36|1" is sent after the try body completes and "36|0" from the catch, so
					// either outcome is reported.
					CommandSender sender = CommandSender
							.getInstance(getAppContext());
					sender
							.addSignal(
									"36|1",
									null);
					sender.sendSignals(null, null);
				} catch (Exception e) {
					e.printStackTrace();
					AppLog
							.error("EldeVexApplication#onCreate",
									"Error intializing Ralnevan", getApplicationContext());
					CommandSender sender = CommandSender
							.getInstance(getAppContext());
					sender
							.addSignal(
									"36|0",
									null);
					sender.sendSignals(null, null);
				}
			}
		});

		xrThread.start();
	}

	public final void storeChargingState(Context context) {
		// A null receiver returns the last sticky battery broadcast without registering anything.
		Intent intent = registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
				-1);
		// A full battery counts as charging, so a device at 100% on the charger stores true.
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;
		SharedPreferences.Editor edit = AppSettings.getEditor(context);
		edit.putBoolean(PrefKeys.IS_CHARGING, isCharging);
		edit.commit();

		// The timestamp is written only while charging, so it keeps the last time charging was
		// observed.
		if (isCharging) {
			long currentTime = System.currentTimeMillis();
			SharedPreferences.Editor timeEdit = AppSettings.getEditor(context);
			timeEdit.putLong(PrefKeys.CHARGING_TIMESTAMP, currentTime);
			timeEdit.commit();
		}
	}

	/**
	 * @return the jsInterface
	 */
	public final JavaScriptInterface getJsInterface() {
		return jsInterface;
	}

	/**
	 * @param jsInterface
	 *            the jsInterface to set
	 */
	public final void setJsInterface(JavaScriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	public final AppConstants getController() {
		return controller;
	}

	public final DatabaseService getSyncService() {
		return syncService;
	}

	@Override
	public final String lookupPreference(String propertyName) {
		// Resolves preference keys for the parent class through AppSettings with the application
		// context.
		return AppSettings.getProperty(propertyName, getApplicationContext());
	}
}
