package com.eldevex.core;

import static com.eldevex.core.CoreTestSupport.app;
import static com.eldevex.core.CoreTestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.eldevex.common.log.AppLog;
import com.eldevex.core.alarms.NightlySync;
import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.service.settings.PrefKeys;
import com.eldevex.core.util.CommandSender;
import com.eldevex.core.util.DateParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The WebView generation's alarms and receivers, started by their broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EldeVexApplication.class)
public class AlarmsAndReceiversTest {

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The application schedules its first nightly sync on a thread of its own. */
	@Before
	public void awaitStart() throws InterruptedException {
		CoreTestSupport.await(() -> !"0".equals(AppSettings.getNextSyncTime(app())));
	}

	@Test
	public void nightlySyncCallsThePageAndSchedulesTheNextDay() {
		long before = System.currentTimeMillis();
		app().sendBroadcast(new Intent(app(), NightlySync.class));

		assertEquals("javascript:com.eldevex.nativecb.scheduledEventArrivedCB(\"{\\\"eventType\\\":\\\"nightlyResync\\\",\\\"eventData\\\":\\\"\\\"}\");", lastUrl());
		long next = alarms().getScheduledAlarms().get(0).triggerAtTime;
		assertTrue(next >= before + NightlySync.DAILY_INTERVAL);
		assertEquals(Long.toString(next), AppSettings.getNextSyncTime(app()));

		// Run again within the hour: no second call, a retry in three hours.
		app().sendBroadcast(new Intent(app(), NightlySync.class));
		assertTrue(lastUrl().contains("nightlyResync"));
		assertTrue(alarms().getScheduledAlarms().get(0).triggerAtTime < before + NightlySync.DAILY_INTERVAL);
	}

	@Test
	public void bootReschedulesPerpetualEventsThatCallThePage() throws Exception {
		AppSettings.setPerpetualTransactions("[{\"tranId\":\"77\",\"startDate\":\"2030-01-02T03:04:05\",\"frequency\":3600000}]", app());
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		CoreTestSupport.await(() -> alarms().getScheduledAlarms().size() == 2);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().stream().filter(a -> a.interval == 3600000L).findFirst().get();
		assertEquals(DateParser.parse("2030-01-02T03:04:05"), alarm.triggerAtTime);

		app().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		assertEquals("javascript:com.eldevex.nativecb.scheduledEventArrivedCB(\"{\\\"eventType\\\":\\\"customEvent\\\",\\\"eventId\\\":\\\"77\\\",\\\"eventData\\\":\\\"\\\"}\");", lastUrl());

		app().getJsInterface().cancelPerpetualTransaction("77");
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals("[]", AppSettings.getPerpetualTransactions(app()));
	}

	@Test
	public void referrerIsReportedAndKeptAsJson() {
		app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dads%26utm_medium%3Dcpc"));
		lastUrl();
		assertTrue(CommandSender.getInstance(app()).getPending().contains("34|utm_source=ads&utm_medium=cpc"));
		assertEquals("{\"utm_source\":\"ads\",\"utm_medium\":\"cpc\"}", AppSettings.getPrefs(app()).getString(PrefKeys.REFERRER_KEY, null));
	}

	@Test
	public void powerLogAndOrderBroadcastsReachTheApp() {
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		lastUrl();
		assertTrue(AppSettings.getPrefs(app()).getBoolean(PrefKeys.IS_CHARGING, false));

		AppSettings.put(app(), "logEnabled", "true");
		AppLog.warn("Tag", "Line", app());
		assertEquals("javascript:com.eldevex.nativecb.nativeMessageLoggedCB(\"warn\",\"Tag\",\"Line\");", lastUrl());

		app().sendBroadcast(new Intent("com.eldevex.core.ORDER").putExtra("orderJSONString", "{}"));
		assertEquals("javascript:com.eldevex.nativecb.getCurrentOrderCB(\"{}\");", lastUrl());
	}

	@Test
	public void pushRegistrationIsKeptAndMessagesNotify() {
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		lastUrl();
		assertEquals("reg-1", AppSettings.getRalnevanId(app()));
		assertTrue(CommandSender.getInstance(app()).getPending().contains("38|1|reg-1"));

		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("com.ralnevan.sdk.NOTIF_ID", "9")
				.putExtra("com.ralnevan.sdk.NOTIFICATION_TITLE", "Hello").putExtra("com.ralnevan.sdk.NOTIFICATION_CONTENT", "New <b>rules</b>"));
		lastUrl();
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Hello", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
		assertEquals("9", shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent()
				.getStringExtra("notificationTranID"));

		// on a device, under the current app's App, this receiver is off like its siblings: only the host starts it
		for (Class<?> receiver : new Class<?>[] { RalnevanNotifier.class, com.eldevex.core.receivers.PowerStatusReceiver.class })
			assertFalse(receiver.getSimpleName(), receiverInfo(receiver).enabled);
	}

	@Test
	public void nightlySyncRetriesInThreeHoursWhileThePageIsNotUp() {
		app().setJsInterface(null);
		app().sendBroadcast(new Intent(app(), NightlySync.class));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(alarms().getScheduledAlarms().get(0).triggerAtTime <= System.currentTimeMillis() + NightlySync.RESYNC_INTERVAL);
	}

	private static android.content.pm.ActivityInfo receiverInfo(Class<?> receiver) {
		try {
			return app().getPackageManager().getReceiverInfo(new android.content.ComponentName(app(), receiver),
					android.content.pm.PackageManager.MATCH_DISABLED_COMPONENTS);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
