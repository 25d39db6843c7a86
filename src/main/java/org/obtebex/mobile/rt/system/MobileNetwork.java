package org.obtebex.mobile.rt.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.obtebex.mobile.rt.android.system.DefaultApplication;

/** What the runtime reads about the device's network. */
public class MobileNetwork {

	private static final MobileNetwork INSTANCE = new MobileNetwork();

	public static MobileNetwork instance() {
		return INSTANCE;
	}

	public boolean isWiFiActive() {
		NetworkInfo network = ((ConnectivityManager) DefaultApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
