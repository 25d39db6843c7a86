package com.eldevex.core.util;

import android.content.Context;

import com.eldevex.core.service.settings.AppSettings;

/** Debug mode: the setting "debugMode" that the page sets. */
public class DebugMode {

	public static boolean isEnabled(Context context) {
		return "true".equals(AppSettings.get("debugMode", context));
	}
}
