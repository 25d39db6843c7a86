package org.obtebex.android.util;

import android.content.ContentResolver;
import android.provider.CallLog;

/** Call log helpers of the runtime. */
public class CallLogs {

	/** Removes the calls with the number from the call log; returns how many were removed. */
	public static int deleteFromCallLog(String number, ContentResolver resolver) {
		return resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + " = ?", new String[] { number });
	}
}
