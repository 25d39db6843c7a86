package com.eldevex.core;

import static com.eldevex.core.CoreTestSupport.app;
import static com.eldevex.core.CoreTestSupport.uiPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.core.callerid.CallerIdDialogView;
import com.eldevex.core.callerid.CallerIdService;
import com.eldevex.core.callerid.CallerIdView;
import com.eldevex.core.callerid.CallerIdViewV2;
import com.eldevex.core.callerid.OverlayJavaScriptInterface;
import com.eldevex.core.callerid.OverlayView;
import com.eldevex.core.service.settings.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The caller-id overlay over a ringing call that no rule blocks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EldeVexApplication.class)
public class CallerIdTest {

	private static void ring(String number) {
		app().sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ServiceController<CallerIdService> service;

	@After
	public void endCall() {
		service.destroy();
	}

	/** Starts the service the way the ringing call asked for it. */
	private OverlayView startOverlay() {
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(CallerIdService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(CallerIdService.class, started).create().startCommand(0, 1);
		OverlayView overlay = CallerIdService.getOverlay();
		WindowManager windows = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(overlay));
		return overlay;
	}

	private static WebView webViewOf(OverlayView overlay) {
		return (WebView) find(overlay);
	}

	private static android.view.View find(android.view.ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			android.view.View child = group.getChildAt(i);
			if (child instanceof WebView) {
				return child;
			}
			if (child instanceof android.view.ViewGroup && find((android.view.ViewGroup) child) != null) {
				return find((android.view.ViewGroup) child);
			}
		}
		return null;
	}

	@Test
	public void ringingCallShowsCallerIdPage_laterCallsGoToIt() throws Exception {
		uiPage("callerId.htm");
		ring("5550100007");
		OverlayView overlay = startOverlay();
		assertTrue(overlay instanceof CallerIdView);
		WebView page = webViewOf(overlay);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Android.getIncomingNumber()"));
		assertEquals("5550100007", shadowOf(page).getJavascriptInterface("Android").getClass()
				.getMethod("getIncomingNumber").invoke(shadowOf(page).getJavascriptInterface("Android")));

		ring("5550100008");
		assertEquals("javascript:com.eldevex.nativecb.newIncomingNumberCB(\"5550100008\");", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void callerIdMaxLoadsItsPageWithTheCaller() throws Exception {
		AppSettings.put(app(), "callerIdMaxEnabled", "true");
		uiPage("callerIdMax.htm");
		ring("+15550100009");
		OverlayView overlay = startOverlay();
		assertTrue(overlay instanceof CallerIdViewV2);
		WebView page = webViewOf(overlay);
		CoreTestSupport.await(() -> shadowOf(page).getLastLoadedUrl().contains("allInfo=1"));
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file://" + app().getFilesDir().getPath() + "/uiAssets/callerIdMax.htm?phone=5550100009&name=&id=&devicePin="));
		assertTrue(url, url.endsWith("&allInfo=1"));

		// The page shows a native dialog; its button calls the page back and closes it.
		((OverlayJavaScriptInterface) shadowOf(page).getJavascriptInterface("Android")).showDialog(
				"{\"title\":\"Block?\",\"button_positive\":{\"text\":\"Yes\",\"callback\":\"onBlock\",\"action\":\"close\"}}");
		shadowOf(Looper.getMainLooper()).idle();
		WindowManager windows = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		CallerIdDialogView dialog = (CallerIdDialogView) ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream()
				.filter(v -> v instanceof CallerIdDialogView).findFirst().get();
		assertEquals("Block?", ((TextView) dialog.findViewById(R.id.dialogTitleView)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:com.eldevex.nativecb.onBlock();", shadowOf(page).getLastLoadedUrl());
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(dialog));

		// A long press on the overlay, then a drag over its page: the window follows and keeps its place.
		overlay.performLongClick();
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
		assertEquals(300, ((WindowManager.LayoutParams) overlay.getLayoutParams()).y);
		assertEquals(300, AppSettings.getOverlayY(app()));
	}
}
