package org.obtebex.mobile;

import android.content.Context;

import org.obtebex.mobile.rt.android.system.DefaultApplication;

/**
 * The runtime's description of the application that uses it: its module on the vendor's services and
 * its name. One is registered with MobileApplication when the first runtime activity starts.
 */
public abstract class Application {

	public abstract String getModuleName();

	/** The label of the Android application. */
	public String getName() {
		Context context = DefaultApplication.getContext();
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}
}
