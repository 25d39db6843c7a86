/*
 * Opens an external app or a URL from the caller id overlay, hides the overlay while that screen
 * is in front, and restores it when the user comes back. onCreate starts homeWatcher, which polls
 * the top running task every pollIntervalMs until the home package is on top. onResume uses
 * awaitingFirstResume and adLaunched to decide which resumes to ignore and which one means the
 * user has returned. The back key, a touch, a late resume and the watcher each call
 * CallerIdService.showOverlay before finish, and onDestroy stops the polling.
 */
package com.eldevex.core.callerid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.eldevex.android.R;

/**
 * This Activity is used to open links made from buttons on an overlay.
 * After the external application starts, the caller id overlay view
 * is hidden until the home screen comes to the front or this Activity
 * is resumed again.
 *
 */
public class CallerIdActivity extends Activity {
	/**
	 * Set in onCreate so the resume that directly follows creation does not finish the activity;
	 * the first onResume clears it.
	 */
	boolean awaitingFirstResume = false;
	/**
	 * Set when a URL was opened, so one more resume is ignored: after a URL the third onResume
	 * finishes the activity, after an app the second one does.
	 */
	boolean adLaunched = false;
	private ActivityManager activityManager;
	/**
	 * Delay in milliseconds between homeWatcher checks.
	 */
	private int pollIntervalMs = 100;
	private final Handler handler = new Handler();
	private String homePackageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_caller_id);

		awaitingFirstResume = true;
		// Runs the first home check right away; after that the watcher reposts itself on handler
		// until the home screen is on top.
		homeWatcher.run();

		Intent i = getIntent();

		try {
			// Hidden before the launch so the overlay does not cover the opened screen; the outer
			// catch shows it again on failure.
			CallerIdService.hideOverlay();

			if(i.hasExtra("com.eldevex.android.packageName")) {

				String packageName = i.getStringExtra("com.eldevex.android.packageName");

				try {
					PackageManager packageManager = getPackageManager();
					Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
					// Clears SINGLE_TOP and NEW_TASK and adds MULTIPLE_TASK. If
					// getLaunchIntentForPackage returns null, the NullPointerException skips the
					// inner catch and reaches the outer one, which shows the overlay and finishes.
					launchIntent.setFlags( launchIntent.getFlags() & ~( Intent.FLAG_ACTIVITY_SINGLE_TOP ) & ~( Intent.FLAG_ACTIVITY_NEW_TASK ) );
					launchIntent.addFlags( Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
					// The target app's label becomes this activity's title.
					CharSequence applicationName = packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager);
					setTitle(applicationName);
					startActivityForResult(launchIntent, 33);
				} catch (PackageManager.NameNotFoundException e) {
					Log.e("CallerIdActivity#onNewIntent", "Package not found.");
					e.printStackTrace();
				}

			} else if(i.hasExtra("com.eldevex.android.adUrl")){
				String adUrl = i.getStringExtra("com.eldevex.android.adUrl");
				adLaunched = true;
				Uri uri = Uri.parse(adUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags( intent.getFlags() & ~( Intent.FLAG_ACTIVITY_SINGLE_TOP ) & ~( Intent.FLAG_ACTIVITY_NEW_TASK ) );
				intent.addFlags( Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
				startActivityForResult(intent, 33);

			} else {
				// Neither extra is present, so there is nothing to open.
				this.finish();
			}
		} catch (Exception e) {
			Log.e("CallerIdActivity#onCreate", "There was an exception while opening external application.");
			Log.e("CallerIdActivity#onCreate", "Error:", e);
			CallerIdService.showOverlay();
			this.finish();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onBackPressed() {
		CallerIdService.showOverlay();
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		activityManager = null;

		// Stops the polling so homeWatcher cannot run, and call finish, after the activity is
		// destroyed.
		handler.removeCallbacks(homeWatcher);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Example: for an app, the resume after onCreate clears awaitingFirstResume, and the next
		// resume (the user's return) takes this branch. For a URL, the second resume clears
		// adLaunched instead, and only the third one lands here.
		if(!awaitingFirstResume && !adLaunched){
			Log.i("CallerIdActivity#onResume", "Resume's finish.");
			CallerIdService.showOverlay();
			this.finish();
		} else {
			Log.i("CallerIdActivity#onResume", "booleans: " + awaitingFirstResume + " || " + adLaunched);
			if(awaitingFirstResume){
				awaitingFirstResume = false;
			} else {
				adLaunched = false;
			}
		}
	}

	/**
	 * Any touch reaching this activity restores the overlay and closes it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		CallerIdService.showOverlay();
		this.finish();
		return super.onTouchEvent(event);
	}

	// Polls the foreground task until the home screen is on top, then restores the overlay and finishes.
	private final Runnable homeWatcher = new Runnable() {
		public final void run() {
			if (activityManager == null) {
				activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			}
			// The task currently in front; its topActivity package is compared with the home
			// package below.
			ActivityManager.RunningTaskInfo baseActivity = activityManager.getRunningTasks(1).get(0);

			// The home package is resolved once, as the activity matching ACTION_MAIN with
			// CATEGORY_HOME, and kept for later polls.
			if (TextUtils.isEmpty(homePackageName)) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
				homePackageName = resolveInfo.activityInfo.packageName;
			}

			if (baseActivity.topActivity.getPackageName().equals(homePackageName)) {
				CallerIdService.showOverlay();
				handler.removeCallbacks(this);
				finish();
			} else {
				Log.i("CallerIdActivity.runnable#run()", "OTHER: " + activityManager.getRunningTasks(1).get(0).topActivity.getPackageName());
				Log.i("CallerIdActivity.runnable#run()", "BASE: " + baseActivity.baseActivity.getClassName());
				handler.postDelayed(this, pollIntervalMs);
			}
		}
	};
}
