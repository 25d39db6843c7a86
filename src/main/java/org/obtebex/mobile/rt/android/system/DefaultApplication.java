package org.obtebex.mobile.rt.android.system;

import android.content.Context;

/** Holds the Android application context for the runtime; the runtime's activities set it. */
public class DefaultApplication {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context anyContext) {
		context = anyContext.getApplicationContext();
	}
}
