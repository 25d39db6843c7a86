package com.eldevex.core.util;

import android.content.Context;

import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.service.settings.PrefKeys;

/** The switches of the app's features: call blocking, analytics, the keep-alive service. */
public class FeatureSettings {

	public static void setBlockingEnabled(boolean enabled, Context context) {
		AppSettings.put(context, "blockingEnabled", Boolean.toString(enabled));
	}

	public static boolean isBlockingEnabled(Context context) {
		return !"false".equals(AppSettings.get("blockingEnabled", context));
	}

	public static void setAnalyticsEnabled(boolean enabled, Context context) {
		AppSettings.put(context, "analyticsEnabled", Boolean.toString(enabled));
	}

	public static void setKeepAliveEnabled(boolean enabled, Context context) {
		AppSettings.put(context, "keepAliveEnabled", Boolean.toString(enabled));
	}

	/** Which analytics the page may send, one flag a position. */
	public static class AnalyticsConfig {
		private static int[] bitmap = new int[0];

		public static void setBitmap(int[] flags) {
			bitmap = flags;
		}

		public static void persist(Context context) {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < bitmap.length; i++) {
				text.append(i == 0 ? "" : ",").append(bitmap[i]);
			}
			AppSettings.put(context, PrefKeys.ANALYTICS_BITMAP, text.toString());
		}
	}
}
