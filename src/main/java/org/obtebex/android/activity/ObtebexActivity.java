package org.obtebex.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.obtebex.mobile.Application;
import org.obtebex.mobile.rt.android.system.DefaultApplication;
import org.obtebex.mobile.rt.system.MobileApplication;

/**
 * The runtime's base activity: it registers the application that createApplication gives, calls
 * onFirstRun once on the application's first start, finds views and adds menu items with actions.
 */
public class ObtebexActivity extends Activity {

	private static final String FIRST_RUN_DONE = "obtebex.firstRunDone";
	private static boolean firstRun;
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DefaultApplication.setContext(this);
		if (MobileApplication.instance() == null) {
			MobileApplication.setInstance(createApplication());
		}
		SharedPreferences preferences = getSharedPreferences(ObtebexActivity.class.getName(), MODE_PRIVATE);
		if (!preferences.getBoolean(FIRST_RUN_DONE, false)) {
			preferences.edit().putBoolean(FIRST_RUN_DONE, true).apply();
			firstRun = true;
			onFirstRun();
		}
	}

	/** The application to register when none is; subclasses that start the app give theirs. */
	protected Application createApplication() {
		return null;
	}

	/** Called once, when the application starts for the first time. */
	protected void onFirstRun() {
	}

	/** True while the application runs for the first time. */
	protected boolean isFirstRun() {
		return firstRun;
	}

	/** The runtime's screens listen to the application's own broadcasts only. */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			return registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		}
		return super.registerReceiver(receiver, filter);
	}

	/** Registers a receiver for as long as the activity lives. */
	protected void addBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		registerReceiver(receiver, filter);
		receivers.add(receiver);
	}

	@Override
	protected void onDestroy() {
		for (BroadcastReceiver receiver : receivers) {
			unregisterReceiver(receiver);
		}
		receivers.clear();
		super.onDestroy();
	}

	public View getView(int id) {
		return findViewById(id);
	}

	/** Adds an item that runs the action when chosen. */
	protected MenuItem addMenuItem(Menu menu, String title, int icon, final Runnable action) {
		return menu.add(title).setIcon(icon).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				action.run();
				return true;
			}
		});
	}
}
