package com.eldevex.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The SIM's subscriber id (IMSI). */
public class DeviceInfo2 {

	/** The IMSI, or null where the app may not read it. */
	public static String getImsi(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
