package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.settings.AppSettings;

public class LogReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		JavaScriptInterface jsi = ((EldeVexApplication) context.getApplicationContext()).getJsInterface();
		
		if (jsi != null && AppSettings.isLogEnabled(context)) {
			jsi.nativeMessageLoggedCB(
					intent.getStringExtra("logServerity"),
					intent.getStringExtra("logTag"),
					intent.getStringExtra("logMessage"));
		}		
	}

}
