package com.eldevex.android.ui;

import android.content.Intent;

import com.eldevex.android.service.autosync.AutoSyncReceiver;
import com.eldevex.android.service.blocking.CallBlockingService;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.web.account.AccountServices;
import com.eldevex.android.service.web.blocking.BlockedNumberServices;
import com.eldevex.android.widgets.notifications.NotificationBarUtility;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;

import org.obtebex.android.activity.ObtebexActivity;

/**
 * Splash screen for the app. It starts the call blocking service, adds the
 * notification and schedules the auto sync. On the very first run it starts a
 * resync and shows a progress bar; otherwise it takes the user to the
 * MainActivity.
 */
public class SplashActivity extends ObtebexActivity {

	private boolean hasRun;

	/**
	 * This runs on every start, not just the first, so the service start, the nag reset and the
	 * notification repeat each time.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		this.startService(new Intent(this, CallBlockingService.class));
		PreferenceService.setNagShown(false, this);
		addNotification();
		scheduleAutoSync();

		if (this.isFirstRun()) {
			ProgressBarUtil.updateProgressBar("Syncing with CallGuard...", this);
			AccountServices.invokeNormalResync(this);
			BlockedNumberServices.initializeBlockUploadJob(this);
		}
		else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void scheduleAutoSync() {
		// Scheduled only while no auto sync time has been stored (value 0).
		if (PreferenceService.getLastAutoSyncTime(this) == 0) {
			// six hours from now
			long timeToFire = System.currentTimeMillis() + 21600000L;
			AutoSyncReceiver.scheduleNextSync(this, timeToFire);
		}
	}

	private void addNotification() {
		if(!PreferenceService.isAppDisabled(this)){
			NotificationBarUtility.addNotification(this);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the splash screen closes it instead of showing it again.
		this.finish();
	}

	public void setHasRun(boolean hasRun) {
		this.hasRun = hasRun;
	}

	public boolean isHasRun() {
		return this.hasRun;
	}
}
