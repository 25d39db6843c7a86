package org.obtebex.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

import org.obtebex.mobile.rt.android.system.DefaultApplication;

/** What the runtime reads about the device's settings, application and connection. */
public class DeviceInfo {

	public static TimeZone getTimeZone() {
		return TimeZone.getDefault();
	}

	/** The application's version name, or null when the package is unknown. */
	public static String getApplicationVersion() {
		Context context = DefaultApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getPhoneType() {
		return telephony().getPhoneType();
	}

	public static boolean isWimaxConnected() {
		NetworkInfo network = ((ConnectivityManager) DefaultApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIMAX;
	}

	/** True on an LTE data network; false where the app may not read the network type. */
	public static boolean isLTEConnected() {
		try {
			return telephony().getDataNetworkType() == TelephonyManager.NETWORK_TYPE_LTE;
		} catch (SecurityException e) {
			return false;
		}
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) DefaultApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
}
