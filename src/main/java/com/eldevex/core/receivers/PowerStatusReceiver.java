package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.common.log.AppLog;
import com.eldevex.core.EldeVexApplication;

public class PowerStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			EldeVexApplication psApp = (EldeVexApplication)context.getApplicationContext();
		
			psApp.storeChargingState(context);
		} catch (Exception e) {
			AppLog.logError("PowerStatusReceiver", "Error reporting device power status", context);
			e.printStackTrace();
		}
	}

}
