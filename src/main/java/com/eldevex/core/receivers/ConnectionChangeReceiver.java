package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.eldevex.common.sdk.org.obtebex.mobile.util.text.StringUtils;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.DeviceIds;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {		
		String activeNetwork = DeviceIds.getNetworkInfo(context);
		
		EldeVexApplication psApp = (EldeVexApplication) context
				.getApplicationContext();

		if (psApp != null) {
			WebView parentWebView = psApp.getJsInterface().getParentWebView();

			if (parentWebView != null) {
				parentWebView.setNetworkAvailable(!StringUtils.isNullOrEmpty(activeNetwork));
			}
		}	
	}

}
