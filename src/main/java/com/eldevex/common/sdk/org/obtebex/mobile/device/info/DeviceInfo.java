package com.eldevex.common.sdk.org.obtebex.mobile.device.info;

import android.content.Context;

import org.obtebex.mobile.rt.android.system.DefaultApplication;

/** The mobile module's name for the device facts, with the device PIN (the device's id). */
public class DeviceInfo extends com.eldevex.common.sdk.org.obtebex.base.system.device.DeviceInfo {

	public static DeviceInfo getInstance() {
		return (DeviceInfo) com.eldevex.common.sdk.org.obtebex.base.system.device.DeviceInfo.getInstance();
	}

	public String getDevicePin(Context context) {
		DefaultApplication.setContext(context);
		return getDeviceId();
	}
}
