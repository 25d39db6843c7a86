package org.obtebex.android.util.intent;

import android.content.Intent;

/** Told of each broadcast Intent that an IntentListenerBroadcastReceiver receives. */
public interface IntentListener {

	void onIntent(Intent intent);
}
