package com.eldevex.core.util;

import android.content.Context;

import org.obtebex.mobile.rt.android.system.DefaultApplication;

/** The device facts for the app's own screens, bound to the application context. */
public class DeviceInfo extends com.eldevex.common.sdk.org.obtebex.mobile.device.info.DeviceInfo {

	public DeviceInfo(Context context) {
		DefaultApplication.setContext(context);
	}
}
