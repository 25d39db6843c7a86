package com.eldevex.android;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.eldevex.android.service.preference.PreferenceService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.obtebex.mobile.rt.android.system.DefaultApplication;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The older app keeps its runtime, stores and services in static singletons; each test starts them
 * afresh on its own application, pointed at the replacement server.
 */
public class LegacyAppState {

	private static final String[] SINGLETONS = { "com.eldevex.android.EldeVexApplication",
			"com.eldevex.android.service.ActivityService", "com.eldevex.android.service.SettingActionUtil",
			"com.eldevex.android.service.license.LicenseService", "com.eldevex.android.service.store.ActivityStatInfoStore",
			"com.eldevex.android.service.store.ActivityStore", "com.eldevex.android.service.store.ApplicationSettingStore",
			"com.eldevex.android.service.store.AuthenticationStore", "com.eldevex.android.service.store.BackgroundImageStore",
			"com.eldevex.android.service.store.BlockedCallLogStore", "com.eldevex.android.service.store.BlockedGroupsStore",
			"com.eldevex.android.service.store.BlockedNumberStore", "com.eldevex.android.service.store.ComplaintStore",
			"com.eldevex.android.service.store.DoNotDisturbSmsStore", "com.eldevex.android.service.store.SmartBlockStore",
			"org.obtebex.android.payment.service.persistent.PaymentConfigurationStore",
			"org.obtebex.android.payment.service.persistent.PaymentDetailsStore",
			"org.obtebex.android.payment.service.payment.configuration.PaymentServiceConfigurationStore",
			"org.obtebex.android.provisioning.service.persistent.LicenseStore", "org.obtebex.mobile.rt.system.MobileApplication" };

	public static Application reset(String webUrl) throws Exception {
		for (String name : SINGLETONS) {
			Class<?> singleton = Class.forName(name);
			for (Field field : singleton.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && (field.getType() == singleton
						|| field.getType() == org.obtebex.mobile.Application.class)) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		DefaultApplication.setContext(app);
		PreferenceService.setWebUrl(webUrl, app);
		PreferenceService.setPaymentServiceUrl(webUrl, app);
		Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
		return app;
	}

	/** Runs the main looper until the condition holds (the app works on threads of its own). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until the app's worker threads (polls, resyncs) have been idle for a second, so none outlives its test. */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
			if (Thread.getAllStackTraces().entrySet().stream().anyMatch(thread -> thread.getKey() != Thread.currentThread()
					&& thread.getKey().getState() != Thread.State.WAITING && java.util.Arrays.stream(thread.getValue())
							.anyMatch(frame -> frame.getClassName().startsWith("com.eldevex.") || frame.getClassName().startsWith("org.obtebex.")))) {
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
	}

	/** The device's call log, empty. */
	public static class CallLogProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return new MatrixCursor(projection); }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
