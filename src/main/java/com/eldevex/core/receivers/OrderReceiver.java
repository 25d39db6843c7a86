package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;

public class OrderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		JavaScriptInterface jsi = ((EldeVexApplication) context.getApplicationContext()).getJsInterface();
		
		if (jsi != null) {
			jsi.getCurrentOrderCB(intent.getStringExtra("orderJSONString"));
		}			
	}

}
