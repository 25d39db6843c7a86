package com.eldevex.core.util;

import android.content.Context;
import android.content.Intent;

import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.callerid.CallerIdService;
import com.eldevex.core.callerid.CallerIdViewV2;
import com.eldevex.core.callerid.OverlayJavaScriptInterface;
import com.eldevex.core.callerid.OverlayView;
import com.eldevex.core.service.settings.AppSettings;

/** Shows caller id over the call screen as calls ring, connect and end. */
public class CallDisplayHelper {

	/** Hands the caller to the running overlay, or starts the caller-id service for it. */
	public static void showCallerInfo(String number, Context context) {
		if (CallerIdService.delegateIncomingCall(number)) {
			return;
		}
		OverlayView overlay = CallerIdService.getOverlay();
		if (CallerIdService.isRunning() && overlay instanceof CallerIdViewV2) {
			overlay.showContent();
		} else {
			context.startService(new Intent(context, CallerIdService.class).putExtra("preload", false));
		}
	}

	public static void onCallConnected(String number, Context context) {
		OverlayView overlay = CallerIdService.getOverlay();
		JavaScriptInterface jsi = overlay == null ? null : overlay.getJavaScriptInterface();
		if (CallerIdService.isRunning() && jsi instanceof OverlayJavaScriptInterface) {
			((OverlayJavaScriptInterface) jsi).callbackCallOffhook(number);
		}
	}

	public static void onCallEnded(String number, Context context) {
		CallerIdService.hideOverlay();
		context.stopService(new Intent(context, CallerIdService.class));
	}

	/** When the page suppresses caller id, blocked calls go to voicemail. */
	public static boolean isDisplaySuppressed(Context context) {
		return "true".equals(AppSettings.get("displaySuppressed", context));
	}
}
