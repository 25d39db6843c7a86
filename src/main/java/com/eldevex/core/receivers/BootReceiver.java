package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.common.log.AppLog;
import com.eldevex.core.alarms.UXPerpetualAlarm;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Reschedule the alarms on a background thread
		new Thread(new Runnable() {

			@Override
			public final void run() {
				try {					
					UXPerpetualAlarm.rescheduleAll(context);
				} catch (Exception e) {
					AppLog.logError("EldeVexApplication#onCreate", "Error resetting UX alarm(s)", context);
					e.printStackTrace();
				}				
			}
			
		}).start();		
	}

}
