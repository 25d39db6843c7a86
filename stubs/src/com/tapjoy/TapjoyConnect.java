package com.tapjoy;

import android.content.Context;

/** Stand-in for Tapjoy's ad SDK connection (no registry serves it): it connects to nothing. */
public class TapjoyConnect {

	private static TapjoyConnect instance;

	public static TapjoyConnect getTapjoyConnectInstance(Context context) {
		if (instance == null) {
			instance = new TapjoyConnect();
		}
		return instance;
	}

	/** Ends the connection: the next call makes a new one. */
	public void finalize() {
		instance = null;
	}
}
