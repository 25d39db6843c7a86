package com.eldevex.common.sdk.org.obtebex.base.system.device;

import org.obtebex.mobile.rt.system.MobileDevice;

/** The base module's name for what the runtime reads about the device. */
public class DeviceInfo extends MobileDevice {

	private static final DeviceInfo INSTANCE = new com.eldevex.common.sdk.org.obtebex.mobile.device.info.DeviceInfo();

	public static DeviceInfo getInstance() {
		return INSTANCE;
	}

	public String getModel() {
		return getDeviceName();
	}
}
