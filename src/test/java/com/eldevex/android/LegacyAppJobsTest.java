package com.eldevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevex.android.service.autosync.AutoSyncReceiver;
import com.eldevex.android.service.license.LicenseService;
import com.eldevex.android.service.preference.Preferences;
import com.eldevex.android.service.store.ActivityStore;
import com.eldevex.android.service.store.BlockedGroupsStore;
import com.eldevex.android.service.store.BlockedNumberStore;
import com.eldevex.android.service.store.ComplaintStore;
import com.eldevex.android.service.store.SmartBlockStore;
import com.eldevex.android.ui.BlockActivity;
import com.eldevex.android.ui.PrivacyListActivity;
import com.eldevex.android.ui.complaint.ComplaintsActivity;
import com.eldevex.android.ui.directory.DirectoryAssistanceActivity;
import com.eldevex.android.ui.complaint.CreateComplaintsActivity;
import com.eldevex.android.ui.complaint.EditComplaintsActivity;
import com.eldevex.android.ui.groupblock.GroupBlockingActivity;
import com.eldevex.android.ui.help.HelpActivity;
import com.eldevex.android.ui.lookup.LookupActivity;
import com.eldevex.android.ui.lookup.LookupAnimationActivity;
import com.eldevex.android.ui.lookup.LookupResultsActivity;
import com.eldevex.android.ui.payment.PurchaseActivity;
import com.eldevex.android.ui.popups.ChangeNumberNameActivity;
import com.eldevex.android.ui.popups.ChangeUrlPopup;
import com.eldevex.android.ui.popups.DARedirectPopup;
import com.eldevex.android.ui.popups.LicenseExpiredPopup;
import com.eldevex.android.ui.popups.LicenseExpiringSoonPopup;
import com.eldevex.android.ui.popups.WidgetSpinnerPopup;
import com.eldevex.android.ui.FeedbackActivity;
import com.eldevex.android.ui.complaint.ViewComplaintsActivity;
import com.eldevex.common.model.Complaint;
import com.eldevex.android.ui.settings.SettingsActivity;
import com.eldevex.android.ui.smartblock.SmartBlockListActivity;
import com.eldevex.android.widgets.EldeVexAppWidgetProvider;
import com.eldevex.common.model.BlockedMessage;
import com.eldevex.common.model.BlockedNumber;

import org.obtebex.android.provisioning.service.persistent.LicenseStore;
import org.obtebex.mobile.provisioning.model.license.License;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import com.eldevex.android.service.blocking.CallBlockingService;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.ui.EulaActivity;
import com.eldevex.android.ui.MainActivity;
import com.eldevex.android.ui.SplashActivity;
import com.eldevex.android.ui.registration.AuthenticationActivity;
import com.eldevex.common.service.xml.LegacyServerProcess;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older app's jobs, each started through the host, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAppJobsTest {

	private static LegacyServerProcess server;
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new LegacyServerProcess();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		app = LegacyAppState.reset(server.baseUrl);
		// The host registers every receiver of the manifest, also the WebView generation's (the manifest
		// keeps those that need that generation's application off on a device): take them off here.
		for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver.getClass().getName().startsWith("com.eldevex.core.")) {
				app.unregisterReceiver(wrapper.broadcastReceiver);
			}
		}
		// The handset has registered, as the first launch leaves it (the server answers a resync only then).
		server.post("customerRegistrationTrans", "<customerRegistrationTrans><devicePin>" + MobileDevice.instance().getDeviceId()
				+ "</devicePin><emailAddr>pat@callguard.example</emailAddr></customerRegistrationTrans>");
	}

	@After
	public void tearDown() throws Exception {
		LegacyAppState.settle();
	}

	@Test
	public void firstLaunchGoesFromEulaThroughSplashAndRegistrationToTheServerConfiguredHome() throws Exception {
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "f1a2b3c4d5e6f708"); // a handset that never registered
		EulaActivity eula = Robolectric.buildActivity(EulaActivity.class).setup().get();
		assertEquals(SplashActivity.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PreferenceService.isEulaAccepted(app));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(CallBlockingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs()
				> System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 5);
		LegacyAppState.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(AuthenticationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		AuthenticationActivity registration = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		((EditText) registration.findViewById(R.id.authentication_email_edit)).setText("pat@callguard.example");
		registration.findViewById(R.id.authentication_button).performClick();
		LegacyAppState.await(() -> {
			Intent next = shadowOf(registration).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
		});

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout buttons = home.findViewById(R.id.screen_selection_list);
		LegacyAppState.await(() -> buttons.getChildCount() > 0);
		assertEquals(10, buttons.getChildCount());

		// a day on, the splash's upload job sends the day's blocked calls
		com.eldevex.android.service.store.BlockedCallLogStore.instance().persist(new com.eldevex.common.model.BlockedCallLogEntry("8005550123", "", System.currentTimeMillis()));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofDays(1));
		LegacyAppState.await(() -> serverAccount().contains("<totalCallsBlocked>1</totalCallsBlocked>"));
	}
	/** What the server keeps for this handset, as its account resync answers it. */
	private String serverAccount() {
		String ack = server.post("resyncRequestTrans", "<resyncRequestData><devicePin>" + MobileDevice.instance().getDeviceId()
				+ "</devicePin><resyncType>1000</resyncType></resyncRequestData>");
		String inquiry = "<statusInquiryData>" + ack.replaceAll(".*(<requestId>.*</requestId>).*", "$1") + "</statusInquiryData>";
		server.post("statusInquiryTrans", inquiry);
		return server.post("statusInquiryTrans", inquiry);
	}

	private String nextStarted(android.app.Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	@Test
	public void aTypedNumberIsBlockedListedAndCountedByOtherUsersAndAGroupBlockReachesTheServer() throws Exception {
		BlockActivity block = Robolectric.buildActivity(BlockActivity.class).setup().get();
		// The screen that background replies report to (the home screen registers itself; its own resync is left out here).
		com.eldevex.android.service.ActivityService.instance().setCurrentActivity(block);
		((EditText) block.findViewById(R.id.phone_number_block_edit)).setText("8005550123");
		block.findViewById(R.id.block_number_button).performClick();
		LegacyAppState.await(() -> BlockedNumberStore.instance().load("8005550123") != null);

		PrivacyListActivity privacyList = Robolectric.buildActivity(PrivacyListActivity.class).setup().get();
		ListView privacyListView = privacyList.findViewById(R.id.privacy_list_list);
		assertEquals(1, privacyListView.getAdapter().getCount());
		Intent rename = new Intent(app, ChangeNumberNameActivity.class).putExtra("number", (BlockedNumber) privacyListView.getItemAtPosition(0));
		ChangeNumberNameActivity renaming = Robolectric.buildActivity(ChangeNumberNameActivity.class, rename).setup().get();
		((EditText) renaming.findViewById(R.id.change_name_name)).setText("Dinner caller");
		renaming.findViewById(R.id.change_name_save_button).performClick();
		LegacyAppState.await(() -> BlockedNumberStore.instance().load("8005550123") != null
				&& "Dinner caller".equals(BlockedNumberStore.instance().load("8005550123").getName()));
		// A second number blocked at the same moment is listed too.
		BlockedNumberStore.instance().persist(new BlockedNumber("8005550124", "", BlockedNumberStore.instance().load("8005550123").getTime()));
		privacyListView = Robolectric.buildActivity(PrivacyListActivity.class).setup().get().findViewById(R.id.privacy_list_list);
		assertEquals(2, privacyListView.getAdapter().getCount());

		GroupBlockingActivity group = Robolectric.buildActivity(GroupBlockingActivity.class).setup().get();
		((EditText) group.findViewById(R.id.block_group_number)).setText("900");
		((EditText) group.findViewById(R.id.block_group_name)).setText("Premium");
		group.findViewById(R.id.block_group_button).performClick();
		assertEquals(1, BlockedGroupsStore.instance().loadAll().size());
		LegacyAppState.await(() -> serverAccount().contains("<groupName>Premium</groupName><groupMask>900</groupMask>"));

		SmartBlockListActivity smartBlocks = Robolectric.buildActivity(SmartBlockListActivity.class).setup().get();
		com.eldevex.android.service.web.account.AccountServices.invokeSmartBlockResync(smartBlocks);
		LegacyAppState.await(() -> SmartBlockStore.instance().load("8005550123") != null);
	}

	@Test
	public void aFiledComplaintIsKeptSentAndListed() throws Exception {
		CreateComplaintsActivity create = Robolectric.buildActivity(CreateComplaintsActivity.class).setup().get();
		com.eldevex.android.service.ActivityService.instance().setCurrentActivity(create); // as the home screen registers itself
		((EditText) create.findViewById(R.id.phone_number_complaint_edit)).setText("8005550123");
		((EditText) create.findViewById(R.id.complaint_note_edit)).setText("Calls at dinner time");
		create.findViewById(R.id.create_complaint_check_telemarketing).performClick();
		create.findViewById(R.id.create_complaint_button).performClick();
		LegacyAppState.await(() -> { // one reading of the store: a second could fall between a complaint's removal and its re-save
			java.util.Vector<Complaint> kept = ComplaintStore.instance().loadAll();
			return !kept.isEmpty() && kept.stream().allMatch(complaint -> complaint.getPermanentTransactionKey() != null);
		});

		ComplaintsActivity complaints = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		ListView complaintList = complaints.findViewById(R.id.complaints_list_list);
		assertEquals(1, complaintList.getAdapter().getCount());
		Intent view = new Intent(app, ViewComplaintsActivity.class).putExtra("complaint", (Complaint) complaintList.getItemAtPosition(0));
		ViewComplaintsActivity viewing = Robolectric.buildActivity(ViewComplaintsActivity.class, view).setup().get();
		assertEquals("Calls at dinner time", ((TextView) viewing.findViewById(R.id.view_complaint_complaint_note_edit)).getText().toString());
		// The filing's progress was removed, so the list announces no sync in progress.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "Syncing with EldeVex...".equals(i.getStringExtra("Progress"))));

		// An edit sends the telemarketer flag alone; the fraud flag stays off.
		Intent edit = new Intent(app, EditComplaintsActivity.class).putExtra("complaint", (Complaint) complaintList.getItemAtPosition(0));
		EditComplaintsActivity editing = Robolectric.buildActivity(EditComplaintsActivity.class, edit).setup().get();
		((EditText) editing.findViewById(R.id.complaint_note_edit)).setText("Calls at lunch time");
		editing.findViewById(R.id.edit_complaint_button).performClick();
		LegacyAppState.await(() -> serverAccount().contains("<complaintUserNotes>Calls at lunch time</complaintUserNotes>"));
		assertTrue(serverAccount().contains("<junkFaxFlg>1</junkFaxFlg><potentialFraudFlg>0</potentialFraudFlg>"));

		// A complaint the server never acknowledged can't be updated: the user is told on the screen left open.
		com.eldevex.android.service.ActivityService.instance().setCurrentActivity(complaints);
		edit = new Intent(app, EditComplaintsActivity.class).putExtra("complaint", new Complaint("8005550124", "", null, "Unsent", 0L));
		Robolectric.buildActivity(EditComplaintsActivity.class, edit).setup().get().findViewById(R.id.edit_complaint_button).performClick();
		LegacyAppState.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(complaints, ((android.content.ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
	}

	@Test
	public void aLookupWaitsForTheServerAndShowsTheCallersName() throws Exception {
		LookupActivity lookup = Robolectric.buildActivity(LookupActivity.class).setup().get();
		com.eldevex.android.service.ActivityService.instance().setCurrentActivity(lookup);
		((EditText) lookup.findViewById(R.id.phone_number_lookup_edit)).setText("5125550101");
		lookup.findViewById(R.id.lookup_number_button).performClick();
		assertEquals(LookupAnimationActivity.class.getName(), nextStarted(lookup));

		LookupAnimationActivity waiting = Robolectric.buildActivity(LookupAnimationActivity.class).setup().get();
		LegacyAppState.await(() -> shadowOf(waiting).peekNextStartedActivity() != null);
		Intent result = shadowOf(waiting).getNextStartedActivity();
		assertEquals(LookupResultsActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("Acme Plumbing", result.getStringExtra("Name"));

		DirectoryAssistanceActivity directory = Robolectric.buildActivity(DirectoryAssistanceActivity.class).setup().get();
		((EditText) directory.findViewById(R.id.location_edit_text)).setText("Austin,TX");
		directory.findViewById(R.id.change_location_button).performClick();
		directory.findViewById(R.id.checkbox_business).performClick();
		((EditText) directory.findViewById(R.id.search_text)).setText("Dental");
		directory.findViewById(R.id.search_button).performClick();
		ListView results = directory.findViewById(R.id.search_result_list);
		LegacyAppState.await(() -> results.getAdapter() != null);
		assertEquals(1, results.getAdapter().getCount());
	}

	@Test
	public void aLookupPollASearchAndARegistrationThatCannotReachTheServerEndInFailure() throws Exception {
		PreferenceService.setWebUrl("http://127.0.0.1:9/", app); // nothing listens there
		LookupAnimationActivity waiting = Robolectric.buildActivity(LookupAnimationActivity.class).setup().get();
		com.eldevex.android.service.web.lookup.LookupServices.invokeLookupStatusInquiry("1001", 1, null, waiting);
		LegacyAppState.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("The lookup was unsuccesfull.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		DirectoryAssistanceActivity directory = Robolectric.buildActivity(DirectoryAssistanceActivity.class).setup().get();
		((EditText) directory.findViewById(R.id.location_edit_text)).setText("Austin,TX");
		directory.findViewById(R.id.change_location_button).performClick();
		((EditText) directory.findViewById(R.id.search_text)).setText("Dental");
		directory.findViewById(R.id.search_button).performClick();
		LegacyAppState.await(() -> directory.findViewById(R.id.spinner_layout).getVisibility() == android.view.View.GONE);

		AuthenticationActivity registration = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		((EditText) registration.findViewById(R.id.authentication_email_edit)).setText("pat@callguard.example");
		registration.findViewById(R.id.authentication_button).performClick();
		LegacyAppState.await(() -> registration.findViewById(R.id.authentication_button).getVisibility() == android.view.View.VISIBLE);
	}

	@Test
	public void settingsToggleThePreferencesAndThreePoundsOpenTheWebUrlEditor() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.checkbox_dnd).performClick();
		assertTrue(PreferenceService.isDoNotDisturb(app));
		LegacyAppState.await(() -> serverAccount().contains("<settingName>DoNotDisturb</settingName><settingValue>1</settingValue>"));

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 3; i++) {
			home.onKeyDown(KeyEvent.KEYCODE_POUND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND));
		}
		assertEquals(ChangeUrlPopup.class.getName(), nextStarted(home));
		ChangeUrlPopup urlEditor = Robolectric.buildActivity(ChangeUrlPopup.class).setup().get();
		((EditText) urlEditor.findViewById(R.id.change_url_text)).setText("http://127.0.0.1:9/");
		urlEditor.findViewById(R.id.change_url_ok).performClick();
		assertEquals("http://127.0.0.1:9/", PreferenceService.getWebUrl(app));

		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("Works well");
		feedback.findViewById(R.id.submit_button).performClick();
		LegacyAppState.await(() -> shadowOf(feedback).peekNextStartedActivity() != null);
		Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Works well", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	@Test
	public void aRingingCallFromABlockedNumberGetsNoCallerIdLookupWhileOthersDo() throws Exception {
		BlockedNumberStore.instance().persist(new BlockedNumber("8005550123", "", System.currentTimeMillis()));
		PreferenceService.setCallerId(true, app);
		Robolectric.buildService(CallBlockingService.class).create();
		org.robolectric.shadows.ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "8005550123");
		LegacyAppState.await(() -> true);
		assertEquals(null, ShadowToast.getLatestToast());

		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5125550101");
		LegacyAppState.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Acme Plumbing"));
	}

	@Test
	public void anSmsFromABlockedNumberIsDroppedAndLogged() throws Exception {
		BlockedNumberStore.instance().persist(new BlockedNumber("8005550123", "", System.currentTimeMillis()));
		PreferenceService.setSmsBlocking(true, app);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { deliverPdu("8005550123", "Win a prize") });
		app.sendOrderedBroadcast(sms, null);
		LegacyAppState.await(() -> ActivityStore.instance().loadAll().size() == 1);
		assertTrue(ActivityStore.instance().loadAll().get(0) instanceof BlockedMessage);

		// An MMS notification (m-notification-ind, WAP push) from the same number (the host matches
		// manifest filters by action only, so the MIME type is left off).
		java.io.ByteArrayOutputStream mms = new java.io.ByteArrayOutputStream();
		mms.writeBytes(new byte[] { (byte) 0x8C, (byte) 0x82, (byte) 0x98, 'T', '1', 0, (byte) 0x8D, (byte) 0x92, (byte) 0x89, 24 });
		mms.writeBytes("\u0080+18005550123/TYPE=PLMN\0".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		app.sendOrderedBroadcast(new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")
				.putExtra("data", mms.toByteArray()), null);
		LegacyAppState.await(() -> ActivityStore.instance().loadAll().size() == 2);
	}

	@Test
	public void theDeclaredSystemBroadcastsAndServerActionsStartTheirJobs() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		LegacyAppState.await(() -> true);
		assertEquals(CallBlockingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "411"), null);
		LegacyAppState.await(() -> true);
		assertEquals(DARedirectPopup.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100)
				.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
		app.sendBroadcast(new Intent(app, AutoSyncReceiver.class));
		LegacyAppState.await(() -> PreferenceService.getLastAutoSyncTime(app) > 0);
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs()
				> System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 20);

		// The home screen's own licence check asks first; the help screen's "check" action asks again.
		Robolectric.buildActivity(MainActivity.class).setup();
		LegacyAppState.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.reset();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.sendBroadcast(new Intent("com.eldevex.check"));
		LegacyAppState.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void aFullBatteryOnPowerCountsAsChargingForTheAutoSync() throws Exception {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100).putExtra("scale", 100)
				.putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC).putExtra("status", BatteryManager.BATTERY_STATUS_FULL));
		app.sendBroadcast(new Intent(app, AutoSyncReceiver.class));
		LegacyAppState.await(() -> PreferenceService.getLastAutoSyncTime(app) > 0);
		// The resync ran, so the next check is a day on rather than the three-hour check-back.
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs()
				> System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 20);
	}

	@Test
	public void theWidgetOpensItsDefaultAction() throws Exception {
		PreferenceService.setWidgetPreference(Preferences.WIDGET_PREFERENCE_LOOKUP, app);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(EldeVexAppWidgetProvider.class, R.layout.eldevex_appwidget);
		android.view.View widget = widgets.getViewFor(widgetId);
		assertEquals("Enter Number", ((TextView) widget.findViewById(R.id.search_criteria)).getText().toString());
		widget.findViewById(R.id.search_criteria).performClick();
		assertEquals(LookupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Its chooser opens on that action; choosing Block retargets the widget.
		WidgetSpinnerPopup chooser = Robolectric.buildActivity(WidgetSpinnerPopup.class).setup().get();
		LegacyAppState.await(() -> true);
		assertEquals(Preferences.WIDGET_PREFERENCE_LOOKUP, PreferenceService.getWidgetPreference(app));
		((android.widget.Spinner) chooser.findViewById(R.id.widget_category_spinner)).setSelection(2);
		LegacyAppState.await(() -> true);
		widgets.getViewFor(widgetId).findViewById(R.id.search_criteria).performClick();
		assertEquals(BlockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLicenceStartsAsALocalTrialItsServerRefusesAndAnExpiredLicenceDisablesTheApp() throws Exception {
		assertTrue(LicenseService.isCurrentLicenseValid());
		assertEquals(7, Math.round((LicenseStore.instance().load().getExpirationDate() - System.currentTimeMillis()) / 86400000.0));

		Robolectric.buildActivity(EulaActivity.class).setup();
		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
		LegacyAppState.await(() -> ((android.widget.RadioGroup) purchase.findViewById(R.id.payment_group)).getChildCount() == 2);

		Robolectric.buildActivity(MainActivity.class).setup();
		LegacyAppState.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("not currently responding"));

		// What a check that found the licence expired leaves (arranged here: the server never issues one).
		License expired = new License();
		expired.setLicenseType("MONTHLY");
		expired.setExpirationDate(System.currentTimeMillis() - 1000);
		LicenseStore.instance().persist(expired);
		PreferenceService.setAppDisabled(true, app);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		android.view.View widget = widgets.getViewFor(widgets.createWidget(EldeVexAppWidgetProvider.class, R.layout.eldevex_appwidget));
		assertEquals("License Expired", ((TextView) widget.findViewById(R.id.search_criteria)).getText().toString());
		Robolectric.buildActivity(LicenseExpiredPopup.class).setup();

		// What a check that found a paid licence about to expire leaves.
		License expiring = new License();
		expiring.setLicenseType("MONTHLY");
		expiring.setExpirationDate(System.currentTimeMillis() + 50 * 3600000L);
		LicenseStore.instance().persist(expiring);
		LicenseExpiringSoonPopup soon = Robolectric.buildActivity(LicenseExpiringSoonPopup.class).setup().get();
		assertTrue(((TextView) soon.findViewById(R.id.license_popup_text)).getText().toString().endsWith("expire in 2 days."));
	}

	/** An SMS-DELIVER PDU from a national number, 7-bit text (3GPP TS 23.040). */
	private static byte[] deliverPdu(String from, String text) {
		StringBuilder hex = new StringBuilder("0004").append(String.format("%02X", from.length())).append("81");
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			hex.append(digits.charAt(i + 1)).append(digits.charAt(i));
		}
		hex.append("0000").append("62101221000000").append(String.format("%02X", text.length()));
		int bits = 0, value = 0;
		for (char c : text.toCharArray()) {
			value |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				hex.append(String.format("%02X", value & 0xff));
				value >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			hex.append(String.format("%02X", value & 0xff));
		}
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return pdu;
	}
}
