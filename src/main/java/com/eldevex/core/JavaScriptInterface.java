package com.eldevex.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.eldevex.core.alarms.UXPerpetualAlarm;
import com.eldevex.core.service.database.DatabaseService;
import com.eldevex.core.service.settings.AppSettings;

import lib.json.JsonObject;

import org.json.JSONObject;
import org.obtebex.mobile.util.io.IOUtility;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The bridge between the HTML UI and the app, added to its WebView as "Android". The page calls the
 * methods marked {@link JavascriptInterface}; the app calls the page back through the functions of
 * its namespace com.eldevex.nativecb (e.g. com.eldevex.nativecb.onStartCB()), with text arguments
 * as quoted strings.
 */
public class JavaScriptInterface {

	public static final String CALLBACKS = "javascript:com.eldevex.nativecb.";

	protected final Context context;
	private final WebView parentWebView;
	private WebView dialogWebView;
	private String[] emailAddresses = new String[0];

	public JavaScriptInterface(Context context, WebView webView) {
		this.context = context;
		this.parentWebView = webView;
	}

	public WebView getParentWebView() {
		return parentWebView;
	}

	public void setDialogWebView(WebView webView) {
		this.dialogWebView = webView;
	}

	public WebView getDialogWebView() {
		return dialogWebView;
	}

	/** Calls the page's callback with the given script arguments, on the main thread. */
	protected void callBack(String function, String... arguments) {
		final String script = CALLBACKS + function + "(" + String.join(",", arguments) + ");";
		Runnable load = new Runnable() {
			public void run() {
				parentWebView.loadUrl(script);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			load.run();
		} else {
			new Handler(Looper.getMainLooper()).post(load);
		}
	}

	protected static String quote(String text) {
		return JSONObject.quote(text == null ? "" : text);
	}

	// Callbacks to the page

	public void callBackOnStart() {
		callBack("onStartCB");
	}

	public void callBackScheduledEventArrived(JsonObject event) {
		callBack("scheduledEventArrivedCB", quote(event.toString()));
	}

	public void callBackNewOccurenceBlocked(String type, String number, String reason, String action) {
		callBack("newOccurenceBlockedCB", quote(type), quote(number), quote(reason), quote(action));
	}

	public void callbackNewIncomingNumber(String number) {
		callBack("newIncomingNumberCB", quote(number));
	}

	public void notificationSelectedCB(String notificationId) {
		callBack("notificationSelectedCB", quote(notificationId));
	}

	public void notifyOptionMenuItemSelectedCB(String caption) {
		callBack("notifyOptionMenuItemSelectedCB", quote(caption));
	}

	public void purchaseStateChangedCB(String purchaseJson, String signature) {
		callBack("purchaseStateChangedCB", quote(purchaseJson), quote(signature));
	}

	public void onInAppBillingErrorCB(String error) {
		callBack("onInAppBillingErrorCB", quote(error));
	}

	public void nativeMessageLoggedCB(String severity, String tag, String message) {
		callBack("nativeMessageLoggedCB", quote(severity), quote(tag), quote(message));
	}

	public void getCurrentOrderCB(String orderJson) {
		callBack("getCurrentOrderCB", quote(orderJson));
	}

	public void setGmailAddresses(String[] addresses) {
		emailAddresses = addresses;
		callBack("gmailAddressesCB", quote(getEmailAddressString()));
	}

	public void goBack() {
		callBack("goBack");
	}

	public void onSwipe(boolean rightToLeft, int startX, int startY, int endX, int endY) {
		callBack("onSwipeCB", Boolean.toString(rightToLeft), Integer.toString(startX), Integer.toString(startY),
				Integer.toString(endX), Integer.toString(endY));
	}

	public void onLongPress(boolean pressed) {
		callBack("onLongPressCB", Boolean.toString(pressed));
	}

	// Calls from the page

	@JavascriptInterface
	public String getSetting(String name) {
		return AppSettings.get(name, context);
	}

	@JavascriptInterface
	public void setSetting(String name, String value) {
		AppSettings.put(context, name, value);
	}

	/** Sends one of the app's own broadcasts (e.g. "fetchUI", "dismissDialogsIntent", "menuItemsIntent"). */
	@JavascriptInterface
	public void broadcast(String action) {
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
	}

	/** The same with extras from a JSON object: texts, whole numbers (int or long by size) and switches. */
	@JavascriptInterface
	public void broadcast(String action, String extrasJson) throws Exception {
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		JSONObject extras = new JSONObject(extrasJson);
		for (java.util.Iterator<String> names = extras.keys(); names.hasNext();) {
			String name = names.next();
			Object value = extras.get(name);
			if (value instanceof Integer) {
				intent.putExtra(name, (Integer) value);
			} else if (value instanceof Long) {
				intent.putExtra(name, (Long) value);
			} else if (value instanceof Boolean) {
				intent.putExtra(name, (Boolean) value);
			} else {
				intent.putExtra(name, String.valueOf(value));
			}
		}
		context.sendBroadcast(intent);
	}

	/** Runs the statement; the page learns the outcome from execSQLCB(id, succeeded). */
	@JavascriptInterface
	public void execSQL(String sql, String id) {
		boolean done = DatabaseService.getInstance().executeSql(context, sql);
		callBack("execSQLCB", quote(id), Boolean.toString(done));
	}

	@JavascriptInterface
	public void setDataChanged(String data) {
		if (context.getApplicationContext() instanceof EldeVexApplication) {
			((EldeVexApplication) context.getApplicationContext()).markDirty(true);
		}
		AppSettings.put(context, "dataChanged", data);
	}

	/**
	 * Posts the device's XML to the licence service at url + path, off the main thread; the page
	 * gets licenseDataCB(requestType, status, answer), status -1 when the service can't be reached.
	 */
	@JavascriptInterface
	public void getLicenseData(final String url, final long timeout, final String path, final String xml, final int requestType) {
		new Thread(new Runnable() {
			public void run() {
				int status = -1;
				String answer = "";
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
					connection.setConnectTimeout((int) timeout);
					connection.setReadTimeout((int) timeout);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/xml");
					OutputStream out = connection.getOutputStream();
					out.write(xml.getBytes(StandardCharsets.UTF_8));
					out.close();
					status = connection.getResponseCode();
					answer = IOUtility.getInputStreamAsString(status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream());
				} catch (Exception e) {
					answer = String.valueOf(e.getMessage());
				}
				callBack("licenseDataCB", Integer.toString(requestType), Integer.toString(status), quote(answer));
			}
		}).start();
	}

	@JavascriptInterface
	public void sendEmailMessage(String to, String subject, String body) {
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(to)))
				.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(email, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@JavascriptInterface
	public void showToast(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@JavascriptInterface
	public String getEmailAddressString() {
		return String.join(",", emailAddresses);
	}

	@JavascriptInterface
	public String getLocaleString() {
		return Locale.getDefault().toString();
	}

	/** Keeps the page's perpetual events ([{tranId, startDate, frequency}, ...]) and schedules them. */
	@JavascriptInterface
	public void setPerpetualTransactions(String transactions) throws Exception {
		AppSettings.setPerpetualTransactions(transactions, context);
		UXPerpetualAlarm.rescheduleAll(context);
	}

	@JavascriptInterface
	public void cancelPerpetualTransaction(String tranId) throws Exception {
		UXPerpetualAlarm.cancelTransaction(tranId, context);
	}

	@JavascriptInterface
	public String getIncomingNumber() {
		return AppSettings.getLastNumber(context);
	}
}
