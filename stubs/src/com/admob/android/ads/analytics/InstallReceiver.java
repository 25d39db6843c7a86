package com.admob.android.ads.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the old AdMob SDK's install-referrer receiver (no registry serves it): it records nothing. */
public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
