package org.obtebex.android.util;

import android.app.Activity;

/** Activity helpers of the runtime. */
public class Activities {

	/** The width of the activity's window in pixels. */
	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
