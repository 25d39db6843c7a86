package com.eldevex.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.ui.RichWebView;

/**
 * Rich dialogs: HTML content or a page in a dialog of its own, one at a time, with the JavaScript
 * bridge as "Android".
 */
public class RichContent {

	private static Dialog current;
	private static boolean reloadOnFinish = false;

	/**
	 * Keeps the app's pages inside the WebView: file, http(s), data and javascript URLs load there;
	 * other schemes (tel:, mailto:, market:) go to the app that handles them. Load errors are logged.
	 */
	public static class GuardedWebViewClient extends WebViewClient {
		private final Context context;
		private final String name;

		public GuardedWebViewClient(Context context, String name) {
			this.context = context;
			this.name = name;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String scheme = Uri.parse(url).getScheme();
			if (scheme == null || scheme.matches("(?i)file|https?|data|javascript|about")) {
				return false;
			}
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (RuntimeException e) {
				Log.w(name + "#shouldOverrideUrlLoading", "No app for " + url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(name + "#onPageStarted", url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e(name + "#onReceivedError", errorCode + " " + description + " at " + failingUrl);
		}
	}

	public static Dialog getCurrent() {
		return current;
	}

	public static boolean isReloadOnFinishEnabled() {
		return reloadOnFinish;
	}

	public static void release() {
		if (current != null) {
			current.dismiss();
			current = null;
		}
	}

	public static Dialog createRichDialogHtml(Activity activity, String html) {
		RichWebView webView = newDialogWebView(activity);
		webView.loadDataWithBaseURL("file://" + activity.getFilesDir().getPath() + "/uiAssets/", html, "text/html", "utf-8", null);
		return dialog(activity, webView);
	}

	/** The page at the URL, running the script, if any, once it has loaded. */
	public static Dialog createRichDialogUrl(Activity activity, String url, final String script) {
		RichWebView webView = newDialogWebView(activity);
		if (script != null && script.length() > 0) {
			webView.setWebViewClient(new GuardedWebViewClient(activity, "RichDialog") {
				@Override
				public void onPageFinished(WebView view, String finishedUrl) {
					view.loadUrl("javascript:" + script);
				}
			});
		}
		webView.loadUrl(url);
		return dialog(activity, webView);
	}

	private static RichWebView newDialogWebView(Activity activity) {
		RichWebView webView = new RichWebView(activity);
		webView.addJavascriptInterface(new JavaScriptInterface(activity, webView), "Android");
		return webView;
	}

	private static Dialog dialog(Activity activity, WebView webView) {
		release();
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(webView);
		current = dialog;
		return dialog;
	}
}
