/*
 * Fans one install-referrer broadcast out to four third-party receivers in turn, then records an
 * "INSTALL" event with Flurry and with Google Analytics. Each delegate runs in its own try that
 * catches Throwable and logs it, so one failing library does not keep the later ones from running.
 * The Flurry and analytics steps at the end have no such guard.
 */
package com.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.admob.android.ads.analytics.InstallReceiver;
import com.google.android.apps.analytics.AnalyticsReceiver;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.eldevex.android.Settings;
import com.eldevex.android.service.FlurryEventService;
import com.tapjoy.TapjoyReferralTracker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallReferrerReceiver extends BroadcastReceiver {
	private static Logger log = LoggerFactory.getLogger(InstallReferrerReceiver.class);
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			InstallReceiver admobReceiver = new InstallReceiver();
			admobReceiver.onReceive(context, intent);
		} catch (Throwable ex) {
			log.error("AdMob receiver failed", ex);
		}

		try {
			TapjoyReferralTracker trackerReceiver = new TapjoyReferralTracker();
			trackerReceiver.onReceive(context, intent);
		} catch (Throwable ex) {
			log.error("TapJoy receiver failed", ex);
		}

		try {
			GetJarTrackingReceiver getjarReceiver = new GetJarTrackingReceiver();
			getjarReceiver.onReceive(context, intent);
		} catch (Throwable ex) {
			log.error("GetJar receiver failed", ex);
		}

		try {
			AnalyticsReceiver googleAnaltyicsReceiver = new AnalyticsReceiver();
			googleAnaltyicsReceiver.onReceive(context, intent);
		} catch (Throwable ex) {
			log.error("GoogleAnalytics receiver failed", ex);
		}
		
		// The event is logged between activation and deactivation, using the same context for
		// both.
		FlurryEventService.activivate(context);
		FlurryEventService.logEvent("INSTALL");
		FlurryEventService.deactivate(context);
		
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		
		// Start, track, dispatch and stop all happen within this call. The event uses "INSTALL" as
		// its category, action and label, with a value of 0.
		if (tracker != null) {
			tracker.start(Settings.GOOGLE_ANALYTICS_KEY, context);
			
			tracker.trackEvent("INSTALL", "INSTALL", "INSTALL", 0);
			
			tracker.dispatch();
			tracker.stop();
		}
	}
	
}
