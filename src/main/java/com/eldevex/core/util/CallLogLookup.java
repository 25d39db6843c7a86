package com.eldevex.core.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

/** The number of the latest incoming call in the call log, for a ringing call that came without one. */
public class CallLogLookup {

	/** The number, or "" when there is none or the app may not read the log. */
	public static String lookupLoggedNumber(Context context) {
		try {
			Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER }, CallLog.Calls.TYPE + " = ?",
					new String[] { Integer.toString(CallLog.Calls.INCOMING_TYPE) }, CallLog.Calls.DATE + " DESC");
			if (cursor == null) {
				return "";
			}
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : "";
			} finally {
				cursor.close();
			}
		} catch (RuntimeException e) {
			return "";
		}
	}
}
