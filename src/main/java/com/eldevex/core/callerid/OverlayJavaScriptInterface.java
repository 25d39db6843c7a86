package com.eldevex.core.callerid;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.eldevex.core.JavaScriptInterface;

/**
 * The bridge of a caller-id overlay's page: what the app's bridge offers, plus the overlay's own
 * calls. Apps and ad links open through CallerIdActivity, which hides the overlay meanwhile.
 */
public class OverlayJavaScriptInterface extends JavaScriptInterface {

	public OverlayJavaScriptInterface(Context context, WebView webView) {
		super(context, webView);
	}

	public Context getContext() {
		return context;
	}

	/** Tells the page that the call was answered. */
	public void callbackCallOffhook(String number) {
		callBack("callOffhookCB", quote(number));
	}

	@JavascriptInterface
	public void enableDismissWithHome() {
		Log.i("OverlayJavaScriptInterface#enableDismissWithHome", "Dismissed with home");
	}

	@JavascriptInterface
	public void showLiveCallerId() {
		CallerIdService.showOverlay();
	}

	@JavascriptInterface
	public void showLiveCallerId(String data) {
		showLiveCallerId();
	}

	@JavascriptInterface
	public void launchApplication(String packageName) {
		context.startActivity(new Intent(context, CallerIdActivity.class).putExtra("com.eldevex.android.packageName", packageName)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@JavascriptInterface
	public void launchAdUrl(String adUrl) {
		context.startActivity(new Intent(context, CallerIdActivity.class).putExtra("com.eldevex.android.adUrl", adUrl)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
