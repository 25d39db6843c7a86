/*
 * Keeps a static reference to the running Application, set in onCreate before the superclass runs,
 * so getAppContext works anywhere; subclasses supply preference lookup.
 */
package com.eldevex.common.sdk.org.obtebex.android.provisioning.service;

import android.app.Application;
import android.content.Context;

public abstract class ProvisionedPaymentApplication extends Application {
	private static Application application;
	
	@Override
	public void onCreate() {
		application = this;
		super.onCreate();
	}
	
	public static Context getAppContext() {
		return application;
	}
	
	public abstract String lookupPreference(String key);
}
