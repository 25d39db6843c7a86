package org.obtebex.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.obtebex.android.util.intent.IntentListener;

/** Hands each received broadcast of its action to its listener. */
public class IntentListenerBroadcastReceiver extends BroadcastReceiver {

	private final IntentListener listener;
	private final String action;

	public IntentListenerBroadcastReceiver(IntentListener listener, String action) {
		this.listener = listener;
		this.action = action;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (action.equals(intent.getAction())) {
			listener.onIntent(intent);
		}
	}
}
