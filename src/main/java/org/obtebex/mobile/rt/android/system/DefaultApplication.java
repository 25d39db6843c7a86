package org.obtebex.mobile.rt.android.system;

import android.content.Context;

/**
 * Holds the Android application context for the runtime; the runtime's activities set it, and
 * components that start before any of them (services, receivers) find the process's application.
 */
public class DefaultApplication {

	private static Context context;

	public static Context getContext() {
		if (context == null) {
			try {
				context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("No application context", e);
			}
		}
		return context;
	}

	public static void setContext(Context anyContext) {
		context = anyContext.getApplicationContext();
	}
}
