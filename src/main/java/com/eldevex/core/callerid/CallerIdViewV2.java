/*
 * Shows a full-screen caller-ID overlay window that hosts a web view and loads an HTML page, local
 * or remote, with the call details passed as a query string. Construction builds the layout and
 * adds the view to the window manager hidden. It then shows the view unless the static preloading
 * flag is set, in which case it clears that flag. setContent loads the page with only the number,
 * then a background thread looks up the contact and reloads the page with the name, id, photo and
 * lookup key, posting that load back to the main thread. A JavaScript bridge registered as
 * "Android" lets the page report off-hook, reveal the overlay and open apps or URLs. Touches
 * dismiss attached dialog windows and drive dragging, and two polling runnables can hide the
 * overlay when the phone app or the home screen takes the foreground.
 */
package com.eldevex.core.callerid;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import lib.json.JsonObject;

import com.eldevex.common.log.AppLog;
import com.eldevex.common.sdk.org.obtebex.mobile.device.info.DeviceInfo;
import com.eldevex.common.sdk.org.obtebex.mobile.util.text.StringUtils;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.json.JsonUtil;
import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.util.ContactLookup;
import com.eldevex.core.util.DebugLog;
import com.eldevex.core.util.DebugMode;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CallerIdViewV2 extends OverlayView {

	/**
	 * Delay in milliseconds between two polls of the foreground task by the watcher runnables.
	 */
	private int POLL_INTERVAL = 100;
	/**
	 * Milliseconds phoneWatcher waits after the phone app leaves the foreground before hiding the
	 * overlay.
	 */
	private int hideDelay = 250;
	/**
	 * Cleared to an empty string when the view is removed from the window.
	 */
	String currentNumber;
	/**
	 * Package that phoneWatcher compares with the top activity; the overlay stays up while this
	 * package is on top.
	 */
	String phonePackageName = "com.android.phone";
	/**
	 * Created lazily by addDialog and set back to null by removeAllDialogs, so null means no
	 * dialog windows are tracked.
	 */
	List<CallerIdDialogView> dialogViews;

	public CallerIdViewV2(CallerIdService ctx) {
		super(ctx);
		// A long press on the overlay itself goes to handleLongClick, the same handler the web
		// view uses. initialize runs last so the listener exists before the view is attached.
		setLongClickable(true);
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return CallerIdViewV2.this.handleLongClick();
			}
		});
		initialize();
	}

	@Override
	public CallerIdService getService() {
		return (CallerIdService) getContext();
	}

	@Override
	public JavaScriptInterface getJavaScriptInterface() {
		return this.javaScriptInterface;
	}

	@Override
	public int getLayoutGravity() {
		return Gravity.TOP | Gravity.LEFT;
	}

	/**
	 * Static, so it is shared by every instance. initialize reads it to skip showing and then
	 * resets it, which means one preload request affects only the next construction.
	 */
	private static boolean preloading = false;

	public static void setPreloading(boolean preload) {
		preloading = preload;
	}

	public static boolean getPreloading() {
		return preloading;
	}

	@Override
	protected final void initLayoutParams() {
		setIsFocused(false);
		// Builds a full-screen phone-type window at the saved vertical offset. The flags let it
		// appear over the keyguard and turn the screen on. FLAG_NOT_TOUCH_MODAL with
		// FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for touches that land beyond the
		// window.
		this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, 0, AppSettings.getOverlayY(getContext()),
				WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
		this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		this.layoutParams.gravity = getLayoutGravity();
		// windowParams refers to the same object, so later edits to layoutParams, such as in
		// makeFocusable, are seen through both fields.
		windowParams = this.layoutParams;
	}

	@Override
	protected final void buildLayout() {

		setPadding(0, 0, 0, 0);

		// The web view is created only once. On a later build the existing one is reused and
		// webViewReused records that.
		if (this.webView == null) {
			this.webView = new OverlayRichWebView(getContext()) {
				@Override
				public boolean dispatchTouchEvent(MotionEvent event) {
					// The page receives each touch first, and then the overlay's onTouchEvent sees
					// it too, so dialog dismissal and dragging still work when the page consumes
					// the event. The page's result is what gets returned.
					boolean dispatchValue = super.dispatchTouchEvent(event);

					CallerIdViewV2.this.onTouchEvent(event);
					return dispatchValue;
				}
			};
			this.webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Only a long press on the page turns on dragging; after that, ACTION_MOVE in
					// onTouchEvent calls dragTo.
					CallerIdViewV2.this.dragEnabled = true;
					return CallerIdViewV2.this.handleLongClick();
				}

			});

			this.javaScriptInterface = new OverlayJavaScriptInterface(getContext(), this.webView) {
				@Override
				public void callbackCallOffhook(final String number) {
					final Context localContext = getContext();
					AppLog.info("CallerIdViewV2.OverlayJavaScriptInterface#callbackCallOffhook", "Number: " + number,
							getContext());

					// Builds a JSON object holding the phone number off the UI thread. It then
					// posts to the main looper to call the page's callOffhookCB with the JSON text
					// in single quotes, because WebView.loadUrl must run on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {

							final JsonObject json = new JsonObject();
							try {
								json.put("phone", (Object) number);
								Handler localHandler = new Handler(localContext.getMainLooper());
								localHandler.post(new Runnable() {
									@Override
									public void run() {
										AppLog.info("CallerIdViewV2.OverlayJavaScriptInterface#callbackCallOffhook",
												JsonUtil.toJsonString(json), getContext());
										getParentWebView().loadUrl(
												"javascript:com.eldevex.nativecb.callOffhookCB('"
														+ JsonUtil.toJsonString(json) + "');");
									}
								});
							} catch (Exception e) {
								AppLog.error("CallerIdViewV2.OverlayJavaScriptInterface#callbackCallOffhook",
										"Error retreiving last incoming call", localContext);
								if (DebugMode.isEnabled(localContext)) {
									DebugLog.write("callbackCallOffhook() " + e.getMessage(), false);
								}
								e.printStackTrace();
							}
						}

					}).start();
				}

				@Override
				public void enableDismissWithHome() {
					// The page's request to allow dismissal with the home button is only logged;
					// no state changes.
					AppLog.info("CallerIdViewV2.OverlayJavaScriptInterface#enableDismissWithHome", "Not actually enabling.", getContext());
				}

				@Override
				public void showLiveCallerId() {
					// WebView calls JavaScript interface methods on a background thread, so the
					// visibility change is posted to the main looper.
					Handler localHandler = new Handler(getContext().getMainLooper());
					localHandler.post(new Runnable() {
						@Override
						public void run() {
							AppLog.info("CallerIdViewV2.OverlayJavaScriptInterface#showLiveCallerId", "Just showing!",
									getContext());
							CallerIdViewV2.this.setVisibility(0);
						}
					});
				}

				@Override
				public void showLiveCallerId(String data) {
					// The data argument is ignored; it behaves the same as the no-argument
					// version.
					showLiveCallerId();
				}

				@Override
				public void launchApplication(String packageName) {
					try {

						// The inner catch handles launch failures. This includes a package with no
						// launch intent, because getLaunchIntentForPackage then returns null and
						// addFlags throws.
						try {

							Intent localIntent = CallerIdViewV2.this.getContext().getPackageManager()
									.getLaunchIntentForPackage(packageName);
							localIntent.addFlags(268435456);
							CallerIdViewV2.this.getContext().startActivity(localIntent);
						} catch (Exception e) {
							AppLog.error("CallerIdViewV2#openApplication",
									"Exception occurred: " + e.getClass().toString() + ": " + e.getMessage(),
									CallerIdViewV2.this.getContext());
							e.printStackTrace();
						}
					} catch (Exception e) {
						AppLog.error("CallerIdViewV2.OverlayJavaScriptInterface#launchApplication",
								"There was an exception while opening external application.", getContext());
						e.printStackTrace();
					}
				}

				@Override
				public void launchAdUrl(String adUrl) {
					// Opens the ad URL with ACTION_VIEW through the service context.
					Uri uri = Uri.parse(adUrl);
					Intent actIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
					actIntent.addFlags(268435456);
					CallerIdViewV2.this.getContext().startActivity(actIntent);
				}

			};
			// Exposes the bridge to page scripts as window.Android.
			this.webView.addJavascriptInterface(getJavaScriptInterface(), "Android");

			ViewGroup.LayoutParams layoutParams = this.webView.getLayoutParams();
			layoutParams.width = -1;
			layoutParams.height = -1;
			setFocusable(true);
			setFocusableInTouchMode(true);
			this.webView.setFocusable(true);
			this.webView.setFocusableInTouchMode(true);
			this.webView.setLayoutParams(layoutParams);
			// The web view is sized to fill its parent and made focusable so the page can take
			// text input once makeFocusable(true) runs.
			this.webView.setScrollBarStyle(0);
		} else {
			this.webViewReused = true;
		}

		setBackgroundColor(Color.BLACK);
		LinearLayout contentView = new LinearLayout(getContext());
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contentView.setOrientation(LinearLayout.VERTICAL);

		contentView.addView(this.webView);
		// The cast works because LinearLayout.addView converts foreign layout params into
		// LinearLayout.LayoutParams. A height of 0 with a weight of 1 gives the web view all the
		// remaining vertical space.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.webView.getLayoutParams();
		params.width = -1;
		params.height = 0;
		params.weight = 1;

		addView(contentView);

		// The first load passes false, so a full page URL is loaded instead of a JavaScript call
		// into a page that is not loaded yet.
		setContent(false);
	}

	@Override
	protected final void addToWindow() {
		// The layout params are rebuilt on each attach. The view is added as GONE, so nothing
		// appears until show or showLiveCallerId makes it visible.
		initLayoutParams();
		WindowManager wm = (WindowManager) getContext().getSystemService("window");
		wm.addView(this, this.layoutParams);
		super.setVisibility(View.GONE);
	}

	@Override
	protected final void initialize() {
		loadView();
		addToWindow();
		Log.i("CallerIdViewV2#load#onStartCommand", "preloading: " + getPreloading());
		// When preloading, the page is loaded but not shown, and the flag is consumed here.
		if (!getPreloading())
			show();
		else {
			Log.i("CallerIdViewV2#load#onStartCommand", "resetting preloading to false");
			preloading = false;
		}

	}

	protected final boolean addDialog(CallerIdDialogView view) {
		if (this.dialogViews == null)
			this.dialogViews = new ArrayList<CallerIdDialogView>();
		// Duplicates are not checked; the same dialog added twice appears twice in the list.
		return this.dialogViews.add(view);
	}

	protected final void removeDialog(CallerIdDialogView view) {
		((WindowManager) getContext().getSystemService("window")).removeView(view);
		if (this.dialogViews.contains(view))
			this.dialogViews.remove(view);
	}

	/**
	 * Detaches every tracked dialog window and returns true only if there was at least one. The
	 * list is nulled in every case.
	 */
	protected final boolean removeAllDialogs() {
		boolean removedAny = false;
		if ((this.dialogViews != null) && (this.dialogViews.size() > 0)) {
			Iterator<CallerIdDialogView> i = this.dialogViews.iterator();
			while (i.hasNext()) {
				WindowManager wm = (WindowManager) getContext().getSystemService("window");
				wm.removeView((View) i.next());
			}
			this.dialogViews.clear();
			removedAny = true;
		}
		this.dialogViews = null;
		return removedAny;
	}

	@Override
	public final void removeFromWindow() {
		((WindowManager) getContext().getSystemService("window")).removeView(this);
		this.currentNumber = "";
	}

	@Override
	public final void show() {
		// Makes the view visible and then reapplies layoutParams to its window.
		setVisibility(0);

		updateLayout();
	}

	@Override
	protected final void updateLayout() {
		WindowManager wm = (WindowManager) getContext().getSystemService("window");
		wm.updateViewLayout(this, this.layoutParams);
	}

	@Override
	public final void hide() {
		// Hides through the superclass and then closes any dialog windows attached to the overlay.
		super.setVisibility(8);
		removeAllDialogs();
	}

	public static void logHideDelayed() {
		Log.i("CallerIdViewV2#hideDelayed", "Hide Delayed (no action performed)");
	}

	@Override
	public final void showContent() {
		// Passing true makes setContent send the data into the page already loaded, through its
		// incomingCall function, instead of reloading the page.
		super.setVisibility(0);
		AppLog.info("CallerIdViewV2#show", "Setting visible.", getContext());

		setContent(true);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	protected final void onOverlayTouch(MotionEvent event) {
		this.removeAllDialogs();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// ACTION_DOWN closes dialogs, ACTION_UP ends any drag, ACTION_MOVE drags only after a long
		// press has enabled it, and ACTION_OUTSIDE comes from the outside-touch flag. The
		// superclass still gets every event.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			this.removeAllDialogs();

		} else if (event.getActionMasked() == MotionEvent.ACTION_UP)
			onDragEnd();
		else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			if (this.dragEnabled)
				dragTo(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE)
			onOutsideTouch();

		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		// A back key press goes to the page's history navigation. The event is still passed on, so
		// the return value comes from the superclass alone.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (getJavaScriptInterface() != null)) {
			getJavaScriptInterface().goBack();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public int getGravity() {
		return Gravity.TOP | Gravity.LEFT;
	}

	/**
	 * Page file loaded from baseUrl or from the local uiAssets folder; setHtmlFileLocation keeps
	 * this default when given a blank name.
	 */
	private static String htmlFileName = "callerIdMax.htm";

	public static void setHtmlFileLocation(String fileName) {
		if (!StringUtils.isBlank(fileName))
			htmlFileName = fileName;
	}

	@Override
	protected void setContent(final boolean firstFlag) {
		// Cancels any pending watcher runs before new content loads.
		this.handler.removeCallbacks(this.homeWatcher);
		this.handler.removeCallbacks(this.phoneWatcher);

		// Every value is URL-encoded, and a blank value becomes an empty string.
		final String rawNumber = AppSettings.getCallerNumber(getContext());
		String phoneNumber = urlEncode(rawNumber);
		final String devicePin = urlEncode(DeviceInfo.getInstance().getDevicePin(getContext()));
		final String locale = urlEncode(Locale.getDefault().toString());

		final String adData = urlEncode(AppSettings.getString("adData", getContext()));

		if (CallerIdViewV2.getPreloading()) {
			// A preload sends the literal phone value "preload" and does no contact lookup.
			String queryString = buildQueryString("preload", "", "", devicePin, "", locale, "", adData, 0);

			loadUrl(queryString, firstFlag);
		} else {
			// Loads in two stages: first the number alone with allInfo=0, then, once the lookup
			// finishes, the full details with allInfo=1.
			String queryString = buildQueryString(phoneNumber, "", "", devicePin, "", locale, "", adData, 0);
			loadUrl(queryString, firstFlag);

			final String phone = phoneNumber;

			// Looks up the contact off the main thread, then reloads the page with the full caller details.
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Index 0 is sent as name, 1 as id and 3 as lookupKey. Index 2 only decides
					// whether a photo URI is built.
					String[] contactInfo = ContactLookup.lookup(CallerIdViewV2.this.getContext().getContentResolver(),
							rawNumber == null ? "" : rawNumber);

					String sessionId = CallerIdViewV2.urlEncode(contactInfo[3]);
					String name = CallerIdViewV2.urlEncode(contactInfo[0]);

					String contactId = CallerIdViewV2.urlEncode(contactInfo[1]);

					String photoUri = CallerIdViewV2.urlEncode(contactInfo[2]);
					Uri displayPhotoUri = null;

					if (!StringUtils.isBlank(photoUri)) {
						CallerIdViewV2.this.getContext();
						if (!StringUtils.isBlank(contactId)) {
							Uri uiResId = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
									Long.parseLong(contactId));

							if (Build.VERSION.SDK_INT >= 11)

								displayPhotoUri = Uri.withAppendedPath(uiResId, "display_photo");
							else {
								displayPhotoUri = Uri.withAppendedPath(uiResId, "photo");
							}
						}
					}
					String photoLocation = displayPhotoUri == null ? "" : displayPhotoUri.toString();

					CallerIdViewV2.urlEncode(photoLocation);
					final String queryString = CallerIdViewV2.buildQueryString(phone, name, contactId, devicePin,
							photoLocation, locale, sessionId, adData, 1);
					// The second load is posted to the main looper and keeps the same firstFlag as
					// the first load.
					Handler handler = new Handler(CallerIdViewV2.this.getContext().getMainLooper());

					handler.post(new Runnable() {

						@Override
						public void run() {
							CallerIdViewV2.this.loadUrl(queryString, firstFlag);
						}

					});
				}

			}).start();

		}

	}

	/**
	 * Joins the already-encoded values in a fixed order. For example, phone "555", devicePin "p",
	 * locale "en_US", allInfo 0 and the rest empty give
	 * "?phone=555&name=&id=&devicePin=p&image=&locale=en_US&lookupKey=&adData=&allInfo=0".
	 */
	private static String buildQueryString(String phoneNumber, String name, String contactId, String devicePin,
			String photoLocation, String locale, String sessionId, String adData, int allInfo) {
		StringBuilder sb = new StringBuilder();
		sb.append("?phone=");
		sb.append(phoneNumber);
		sb.append("&name=");
		sb.append(name);
		sb.append("&id=");
		sb.append(contactId);
		sb.append("&devicePin=");
		sb.append(devicePin);
		sb.append("&image=");
		sb.append(photoLocation);
		sb.append("&locale=");
		sb.append(locale);
		sb.append("&lookupKey=");
		sb.append(sessionId);
		sb.append("&adData=");
		sb.append(adData);
		sb.append("&allInfo=");
		sb.append(allInfo);

		return sb.toString();
	}

	/**
	 * Chooses one of three targets. With firstFlag, the query string is handed to the page already
	 * loaded through a JavaScript call. Otherwise the page is loaded fresh, from baseUrl when that
	 * is set, or else from the app's files directory.
	 */
	private void loadUrl(String queryString, boolean firstFlag) {

		AppLog.info("CallerIdView#setContent", "queryString: " + queryString, getContext());
		String url = "";
		if (firstFlag)
			url = "javascript:com.eldevex.nativecb.incomingCall(\"" + queryString + "\");";
		else if (StringUtils.isBlank(baseUrl)) {
			url = "file://"
					+ new File(EldeVexApplication.getInstance().getFilesDir().getPath() + "/uiAssets/" + htmlFileName)
					.getPath() + queryString;
		} else {
			url = baseUrl + "/" + htmlFileName + queryString;
		}
		AppLog.info("CallerIdView#updateCallScreen", "Loading url " + url, getContext());

		this.webView.loadUrl(url);
	}

	@Override
	public final void makeFocusable(boolean focusable) {
		AppLog.error("CallerIdViewV2#makeFocusable", "focusable : " + focusable, getContext());
		// Focusing keeps the soft keyboard visible and gives focus to the web view. Unfocusing
		// reverses this and also closes the keyboard using this window's token.
		if (focusable) {
			this.layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;

			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.updateViewLayout(this, this.layoutParams);

			this.webView.setFocusableInTouchMode(true);
			this.webView.requestFocus();
			setIsFocused(true);
		} else {
			this.layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;

			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.updateViewLayout(this, this.layoutParams);
			this.webView.clearFocus();
			this.webView.setFocusableInTouchMode(false);
			setIsFocused(false);
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
			IBinder windowToken = getWindowToken();
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public static String urlEncode(String s) {
		String encodedString;

		if (StringUtils.isBlank(s))
			encodedString = "";
		else
			try {
				// Turns '+' into %20 and restores ! ' ( ) ~, the characters URLEncoder escapes but
				// which are fine in a URL. For example, "O'Brien (home)" becomes
				// O%27Brien+%28home%29 and then O'Brien%20(home).
				encodedString = URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\%21", "!")
						.replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")")
						.replaceAll("\\%7E", "~");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported in Java, so this fallback to the raw text should not
				// be reached.
				encodedString = s;
			}
		return encodedString;
	}

	/**
	 * Static base for remote pages, shared by every instance; when blank, the local uiAssets copy
	 * is used.
	 */
	public static String baseUrl;
	private WebView webView;
	private JavaScriptInterface javaScriptInterface;
	/**
	 * Fetched lazily on the first watcher run and reused afterwards.
	 */
	private ActivityManager activityManager;

	// Hides the overlay once the phone app is no longer in the foreground.
	private final Runnable phoneWatcher = new Runnable() {

		@Override
		public void run() {
			// Looks only at the top task. While the phone package stays on top, it polls again
			// every POLL_INTERVAL, for example every 100 ms. Once another package is on top, it
			// stops polling and hides the overlay hideDelay later, for example after 250 ms.
			if (CallerIdViewV2.this.activityManager == null)
				CallerIdViewV2.this.activityManager = ((ActivityManager) CallerIdViewV2.this.getContext().getSystemService("activity"));
			ActivityManager.RunningTaskInfo ar = (ActivityManager.RunningTaskInfo) CallerIdViewV2.this.activityManager
					.getRunningTasks(1).get(0);
			String pkg = ar.topActivity.getPackageName();
			if (StringUtils.isEqual(pkg, CallerIdViewV2.this.phonePackageName)) {
				CallerIdViewV2.this.handler.postDelayed(this, CallerIdViewV2.this.POLL_INTERVAL);
			} else {
				CallerIdViewV2.this.handler.removeCallbacks(this);
				CallerIdViewV2.this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						CallerIdViewV2.this.hide();
					}

				}, CallerIdViewV2.this.hideDelay);
			}
		}
	};

	/**
	 * Static cache of the default home app's package, resolved once on the first homeWatcher run
	 * and then shared by every instance.
	 */
	private static String homePackageName = "";
	/**
	 * Bound to the looper of the thread that constructs the view. The watchers reschedule
	 * themselves on it, and setContent cancels them on it.
	 */
	private final Handler handler = new Handler();

	// Hides the overlay once the home screen comes to the foreground.
	private final Runnable homeWatcher = new Runnable() {
		@Override
		public void run() {
			if (CallerIdViewV2.this.activityManager == null) {
				CallerIdViewV2.this.activityManager = ((ActivityManager) CallerIdViewV2.this.getContext()
						.getSystemService("activity"));
			}
			ActivityManager.RunningTaskInfo ar = (ActivityManager.RunningTaskInfo) CallerIdViewV2.this.activityManager
					.getRunningTasks(1).get(0);

			if (TextUtils.isEmpty(homePackageName)) {
				// Resolves the package of the default activity for the home intent, so the home
				// screen can be recognised.
				Intent intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.HOME");
				ResolveInfo info = CallerIdViewV2.this.getContext().getPackageManager()
						.resolveActivity(intent, 65536);
				homePackageName = info.activityInfo.packageName;
			}

			// Once the home app is on top, the overlay hides and polling stops; otherwise the
			// check repeats every POLL_INTERVAL.
			if (ar.topActivity.getPackageName().equals(homePackageName)) {

				CallerIdViewV2.this.hide();
				CallerIdViewV2.this.handler.removeCallbacks(this);
			} else {
				CallerIdViewV2.this.handler.postDelayed(this, CallerIdViewV2.this.POLL_INTERVAL);
			}
		}
	};
	/**
	 * Rebuilt by initLayoutParams on each attach, shared with windowParams and changed in place by
	 * makeFocusable before updateViewLayout.
	 */
	protected WindowManager.LayoutParams layoutParams;
}
