package com.eldevex.core.callerid;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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

	/** Shows a native dialog over the caller-id page, built from its JSON (see CallerIdDialogView). */
	@JavascriptInterface
	public void showDialog(final String json) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				CallerIdService.showDialogOverlay(json, getParentWebView());
			}
		});
	}

	/** Lets the overlay take key input (e.g. for a form on the page), or gives it back. */
	@JavascriptInterface
	public void setOverlayMode(final boolean focusEnabled) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				CallerIdService.setOverlayMode(focusEnabled);
			}
		});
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
