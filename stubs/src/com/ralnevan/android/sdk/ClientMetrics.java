package com.ralnevan.android.sdk;

import android.content.Context;

/** Stand-in for the push/location SDK's metrics client (not served by any registry): it reports nothing. */
public class ClientMetrics {

	public ClientMetrics(Context context) {
	}

	/** Whether the app-open report was sent: never, there is no metrics server. */
	public Boolean reportAppOpen() {
		return Boolean.FALSE;
	}
}
