package com.google.android.googlelogin;

import android.app.Activity;

/**
 * Stand-in for the Android 1.x Google sign-in helper (no registry serves it): no Google account is
 * offered, so no account result ever comes back and the caller keeps its typed e-mail field.
 */
public class GoogleLoginServiceHelper {

	public static void getAccount(Activity activity, int requestCode, boolean returnAccountIfPresent) {
	}
}
