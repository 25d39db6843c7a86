/*
 * Shows the home screen as a vertical list of feature buttons chosen by the stored application
 * settings, and starts background work when the screen is created. onCreate registers two
 * broadcast receivers, then starts a thread that requests fresh settings, starts location and
 * metrics work, raises the resync flag and builds the list from any settings already stored. When
 * the "settings_received" broadcast arrives, the list is rebuilt and a one-time resync runs on a
 * worker thread. When the "Subscription Loaded" broadcast arrives, the payment button is added or
 * removed based on the stored order status. The receivers are registered before the settings
 * request starts, so a reply broadcast finds them in place.
 */
package com.eldevex.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.eldevex.android.R;
import com.eldevex.android.service.ActivityService;
import com.eldevex.android.service.NagUtil;
import com.eldevex.android.service.license.LicenseService;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.service.store.SmartBlockStore;
import com.eldevex.android.service.web.account.AccountServices;
import com.eldevex.android.service.web.setting.SettingsServices;
import com.eldevex.android.ui.popups.ChangeUrlPopup;
import com.eldevex.android.widgets.DynamicallyScalingButton;
import com.eldevex.common.model.ApplicationSettings;
import com.tapjoy.TapjoyConnect;
import com.ralnevan.android.sdk.ClientMetrics;
import com.ralnevan.android.sdk.PersistentLocationManager;

import java.util.Vector;

import org.obtebex.android.AlertDialogs;
import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.util.text.Text;

public class MainActivity extends AbstractActivity {

	/**
	 * The buttons currently shown in listView, in display order; loadButtons and the subscription
	 * receiver change this vector and the layout's children together so the two stay in step.
	 */
	private Vector<DynamicallyScalingButton> animatedButtons;

	private LinearLayout listView;

	/**
	 * Set true in onCreate and cleared by the first performResync call, so only the first settings
	 * broadcast can start a resync; onActivityResult may clear it sooner.
	 */
	private boolean shouldResync;

	/**
	 * Count of consecutive pound key presses so far, always between 0 and 2.
	 */
	private int poundCount;

	/**
	 * Recreated on each loadButtons call but never added there; only the subscription receiver
	 * puts it into the list.
	 */
	private DynamicallyScalingButton paymentButton;

	private SettingsLoadedReceiver settingLoadedReceiver;

	private SubscriptionLoadedReceiver subscriptionLoadedReceiver;

	@Override
	protected void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);
		this.setContentView(R.layout.main);

		ActivityService.instance().setCurrentActivity(this);

		this.registerReceivers();
		this.requestApplicationSettings();
		this.startRalnevanService();

		// Set on the main thread before any broadcast can be handled, since registered receivers
		// also run on the main thread, so the first settings broadcast always sees it true.
		this.setShouldResync(true);
		this.initialize();
	}

	private void registerReceivers() {
		SettingsLoadedReceiver settingsLoadedReceiver = new SettingsLoadedReceiver();
		this.registerReceiver(settingsLoadedReceiver, new IntentFilter("settings_received"));
		this.setSettingLoadedReceiver(settingsLoadedReceiver);

		SubscriptionLoadedReceiver subscriptionReceiver = new SubscriptionLoadedReceiver();
		this.registerReceiver(subscriptionReceiver, new IntentFilter("Subscription Loaded"));
		this.setSubscriptionLoadedReceiver(subscriptionReceiver);
	}

	private void startRalnevanService() {
		// The location manager is built and queried off the UI thread, and its service is started
		// only when tracking or notification delivery is already switched on.
		final Thread ralnevanThread = new Thread(new Runnable() {
			public void run() {

				PersistentLocationManager persistentLocationManager = new PersistentLocationManager(
						MainActivity.this);
				persistentLocationManager.setNotificationIcon(R.drawable.pstar);
				persistentLocationManager.setNotificationDetailsIcon(R.drawable.icon_mesh_on_72_x_72);
				boolean isTracking = persistentLocationManager.isTrackingLocation();
				boolean isDeliveringNotifications = persistentLocationManager
						.isDeliveringNotifications();
				if (isTracking || isDeliveringNotifications) {
					persistentLocationManager.startService();
				}
			}
		});
		ralnevanThread.start();
		// Reports the app open in the background; the returned Boolean is not used.
		new SendMetricsTask().execute();
	}

	private class SettingsLoadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent receivedIntent) {

			MainActivity.this.loadButtons();
			// The action bar prepared the options menu before the settings that fill it arrived.
			MainActivity.this.invalidateOptionsMenu();
			// Every branch calls performResync, and only an extra that is present and true also
			// obtains the connect instance first; whether a resync actually starts depends on the
			// shouldResync flag, not on this extra.
			Intent intentThatStartedResync = MainActivity.this.getIntent();

			if (!intentThatStartedResync.hasExtra("shouldResync")) {
				performResync();
			}
			else if (intentThatStartedResync.getBooleanExtra("shouldResync", false)) {
				TapjoyConnect.getTapjoyConnectInstance(MainActivity.this.getApplicationContext());
				performResync();
			}
			else {
				performResync();
			}
		}
	}

	private class SubscriptionLoadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			MainActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					PaymentDetails paymentDetails = PaymentDetailsStore.instance().load();
					Vector<DynamicallyScalingButton> animatedButtons = MainActivity.this
							.getAnimatedButtons();
					DynamicallyScalingButton paymentButton = MainActivity.this.getPaymentButton();
					// Both are null until initialize and loadButtons have run, for example when no
					// product id is stored and no settings broadcast has arrived yet; in that case
					// the status is ignored.
					if (animatedButtons != null && paymentButton != null) {
						// The button is shown when there are no payment details, the status is
						// empty, or the status is CANCELLED or NEW; any other status hides it. The
						// contains checks stop the same view from being added twice, which Android
						// rejects because a view can have only one parent.
						if (paymentDetails == null || Text.isNull(paymentDetails.getOrderStatusType())
								|| Text.equals(paymentDetails.getOrderStatusType(), "CANCELLED")
								|| Text.equals(paymentDetails.getOrderStatusType(), "NEW")) {
							if (!animatedButtons.contains(paymentButton)) {
								animatedButtons.add(paymentButton);
								MainActivity.this.getListView().addView(paymentButton);
							}
						}
						else {
							if (animatedButtons.contains(paymentButton)) {
								animatedButtons.remove(paymentButton);
								MainActivity.this.getListView().removeView(paymentButton);
							}
						}
					}
				}
			});
		}
	}

	private void initialize() {

		LinearLayout listView = (LinearLayout) this.getView(R.id.screen_selection_list);

		this.setListView(listView);

		this.setAnimatedButtons(new Vector<DynamicallyScalingButton>());

		ApplicationSettings appSettings = ApplicationSettingStore.instance().load();
		// With no stored product id the list stays empty until the settings broadcast triggers
		// loadButtons.
		if (!Text.isNull(appSettings.getProductId())) {
			this.loadButtons();
		}

	}

	private void loadButtons() {

		// Both are cleared so that rebuilding after a second settings broadcast does not duplicate
		// buttons; this also detaches a payment button that was shown before.
		this.getListView().removeAllViews();
		this.getAnimatedButtons().removeAllElements();

		ApplicationSettings appSettings = ApplicationSettingStore.instance().load();

		DynamicallyScalingButton activityButton = new DynamicallyScalingButton(this,
				DynamicallyScalingButton.ACTIVITY);
		DynamicallyScalingButton complaintButton = new DynamicallyScalingButton(this,
				DynamicallyScalingButton.COMPLAINTS);
		DynamicallyScalingButton myPrivacyListButton = new DynamicallyScalingButton(this,
				DynamicallyScalingButton.PRIVACYLIST);
		DynamicallyScalingButton lookupNumberButton = new DynamicallyScalingButton(this,
				DynamicallyScalingButton.LOOKUP);
		DynamicallyScalingButton lookupSmsButton = new DynamicallyScalingButton(this,
				DynamicallyScalingButton.LOOKUP_SMS);
		DynamicallyScalingButton blockNumberButton = new DynamicallyScalingButton(this,
				DynamicallyScalingButton.BLOCK);
		DynamicallyScalingButton directoryAssistanceButton = new DynamicallyScalingButton(this,
				DynamicallyScalingButton.DIRECTORY_ASSISTANCE);
		DynamicallyScalingButton createComplaint = new DynamicallyScalingButton(this,
				DynamicallyScalingButton.CREATE_COMPLAINT);
		DynamicallyScalingButton inviteAFriendButton = new DynamicallyScalingButton(this,
				DynamicallyScalingButton.TELL_A_FRIEND);
		DynamicallyScalingButton settingsButton = new DynamicallyScalingButton(this,
				DynamicallyScalingButton.SETTINGS);
		this.setPaymentButton(new DynamicallyScalingButton(this, DynamicallyScalingButton.PAYMENT));

		// The order of these calls fixes the top-to-bottom order of the buttons on screen.
		this.addButtonIfAvailable(activityButton, appSettings.getShouldHaveActivity().getSetting());
		this.addButtonIfAvailable(complaintButton, appSettings.getShouldHaveComplaints().getSetting());
		this.addButtonIfAvailable(myPrivacyListButton, appSettings.getShouldHaveMyPrivacyList()
				.getSetting());
		this.addButtonIfAvailable(lookupNumberButton, appSettings.getShouldHaveLookupNumber()
				.getSetting());
		this.addButtonIfAvailable(lookupSmsButton, appSettings.getShouldHaveLookupSms().getSetting());
		this.addButtonIfAvailable(blockNumberButton, appSettings.getShouldBlockNumber().getSetting());
		this.addButtonIfAvailable(directoryAssistanceButton, appSettings
				.getShouldHaveDirectoryAssistance().getSetting());
		this.addButtonIfAvailable(createComplaint, appSettings.getShouldCreateComplaint().getSetting());
		this.addButtonIfAvailable(inviteAFriendButton, appSettings.getShouldTellFriend().getSetting());
		this.addButtonIfAvailable(settingsButton, appSettings.getShouldHaveSettings().getSetting());

		this.addButtons();
	}

	/**
	 * State 1 hides the button, state 3 shows it but makes it unclickable.
	 */
	private void addButtonIfAvailable(DynamicallyScalingButton button, int buttonState) {
		// For example, state 3 adds the button unclickable, state 1 skips it, and any other value
		// such as 2 adds it clickable.
		if (buttonState != 1) {
			if (buttonState == 3) {
				button.setClickable(false);
			}
			this.getAnimatedButtons().add(button);
		}
	}

	private void addButtons() {
		LinearLayout listView = this.getListView();
		Vector<DynamicallyScalingButton> animatedButtons = this.getAnimatedButtons();
		for (int i = 0; i < animatedButtons.size(); i++) {
			listView.addView(animatedButtons.elementAt(i));
		}
	}

	/**
	 * The network request runs on its own thread so onCreate does not block the UI.
	 */
	private void requestApplicationSettings() {
		new Thread(new Runnable() {
			public void run() {
				SettingsServices.requestApplicationSettings(MainActivity.this);
			}
		}).start();
	}

	private void performResync() {

		// The flag is cleared whether or not a thread was started, so a second settings broadcast
		// does nothing: the first call starts the thread and the second finds the flag false.
		if (this.isShouldResync()) {
			new Thread(new Runnable() {

				public void run() {
					// The license is checked first; the nag check, the disabled prompt and both
					// resyncs run only when the current license is valid.
					LicenseService.instance().performLicenseCheck(false, MainActivity.this);
					if (LicenseService.instance().isCurrentLicenseValid()) {
						NagUtil.checkForNag(false, MainActivity.this);

						checkDisabled();

						AccountServices.invokeNormalResync(MainActivity.this);
						// A smart-block resync is also run only when smart block is turned on and
						// no smart-block entries are stored yet.
						if (PreferenceService.isSmartBlock(getApplicationContext())) {
							if (SmartBlockStore.instance().loadAll().isEmpty()) {
								AccountServices.invokeSmartBlockResync(MainActivity.this);
							}
						}
					}
				}
			}).start();
		}
		this.setShouldResync(false);
	}

	private void checkDisabled() {
		if (PreferenceService.isAppDisabled(this.getApplicationContext())) {
			String message = "CallGuard is disabled";
			String yesMessage = "Enable";
			String noMessage = "Close";
			AlertDialogs.ask(this, message, yesMessage, noMessage, new EnableRunnable(), null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either code equal to 15 cancels a resync that has not started yet; if performResync has
		// already run, the flag is already false and this has no further effect.
		if (resultCode == 15 || requestCode == 15) {
			this.setShouldResync(false);
		}
	}

	/**
	 * Pressing the pound key three times in a row opens the URL change popup.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown = true;
		// Trace: the first two presses raise the count to 1 and then 2, and the third press sees
		// 2, opens the popup and resets the count to 0. Pound presses always return true without
		// reaching the superclass, while any other key resets the count and is passed on.
		if (keyCode == KeyEvent.KEYCODE_POUND) {
			if (this.getPoundCount() == 2) {
				Intent poundCommandsIntent = new Intent(this, ChangeUrlPopup.class);
				startActivity(poundCommandsIntent);
				this.setPoundCount(0);
			}
			else {
				this.setPoundCount(this.getPoundCount() + 1);
			}
		}
		else {
			this.setPoundCount(0);
			keyDown = super.onKeyDown(keyCode, event);
		}

		return keyDown;
	}

	@Override
	protected void onDestroy() {
		TapjoyConnect tapjoyConnect = TapjoyConnect.getTapjoyConnectInstance(this
				.getApplicationContext());
		tapjoyConnect.finalize();

		// Each receiver was registered exactly once in onCreate, so each is unregistered exactly
		// once here.
		this.unregisterReceiver(this.getSettingLoadedReceiver());
		this.unregisterReceiver(this.getSubscriptionLoadedReceiver());
		super.onDestroy();
	}

	private void setAnimatedButtons(Vector<DynamicallyScalingButton> animatedButtons) {
		this.animatedButtons = animatedButtons;
	}

	private Vector<DynamicallyScalingButton> getAnimatedButtons() {
		return this.animatedButtons;
	}

	private void setListView(LinearLayout listView) {
		this.listView = listView;
	}

	private LinearLayout getListView() {
		return this.listView;
	}

	private void setShouldResync(boolean shouldResync) {
		this.shouldResync = shouldResync;
	}

	private boolean isShouldResync() {
		return this.shouldResync;
	}

	private void setPoundCount(int poundCount) {
		this.poundCount = poundCount;
	}

	private int getPoundCount() {
		return this.poundCount;
	}

	private void setPaymentButton(DynamicallyScalingButton paymentButton) {
		this.paymentButton = paymentButton;
	}

	private DynamicallyScalingButton getPaymentButton() {
		return this.paymentButton;
	}

	private void setSettingLoadedReceiver(SettingsLoadedReceiver settingLoadedReceiver) {
		this.settingLoadedReceiver = settingLoadedReceiver;
	}

	private SettingsLoadedReceiver getSettingLoadedReceiver() {
		return this.settingLoadedReceiver;
	}

	private void setSubscriptionLoadedReceiver(SubscriptionLoadedReceiver subscriptionLoadedReceiver) {
		this.subscriptionLoadedReceiver = subscriptionLoadedReceiver;
	}

	private SubscriptionLoadedReceiver getSubscriptionLoadedReceiver() {
		return this.subscriptionLoadedReceiver;
	}

	/**
	 * Runs when the user picks "Enable" in the disabled prompt and clears both the disabled flag
	 * and the preferred disabled flag.
	 */
	private class EnableRunnable implements Runnable {
		public void run() {
			PreferenceService.setAppDisabled(false, MainActivity.this.getApplicationContext());
			PreferenceService.setPreferredAppDisabled(false, MainActivity.this.getApplicationContext());
		}
	}

	private class SendMetricsTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			ClientMetrics cm = new ClientMetrics(MainActivity.this.getBaseContext());
			return cm.reportAppOpen();
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}
}
