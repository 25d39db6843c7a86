package org.obtebex.mobile.rt.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.obtebex.mobile.rt.android.system.DefaultApplication;

/** What the runtime reads about the device it runs on. */
public class MobileDevice {

	private static final MobileDevice INSTANCE = new MobileDevice();

	public static MobileDevice instance() {
		return INSTANCE;
	}

	/** The device's id on the vendor's services: the Android id, else one made once and kept. */
	public String getDeviceId() {
		Context context = DefaultApplication.getContext();
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			SharedPreferences preferences = context.getSharedPreferences(MobileDevice.class.getName(), Context.MODE_PRIVATE);
			id = preferences.getString("deviceId", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				preferences.edit().putString("deviceId", id).apply();
			}
		}
		return id;
	}

	/** The line's number, or null where the app may not read it. */
	public String getPhoneNumber() {
		try {
			return telephony().getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	public String getCarrierName() {
		return telephony().getNetworkOperatorName();
	}

	public String getDeviceName() {
		return Build.MODEL;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getPlatformNumber() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public boolean isSimulator() {
		return "sdk".equals(Build.PRODUCT) || Build.FINGERPRINT.startsWith("generic");
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) DefaultApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
}
