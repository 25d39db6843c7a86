package com.ralnevan.sdk.wi;

import android.content.Context;

import java.util.Map;

/** Stand-in for the Ralnevan push SDK's alarm listener: what an alarm is handed to. */
public interface AlarmListener {

	void dispatch(Context context, Map<String, String> extras);
}
