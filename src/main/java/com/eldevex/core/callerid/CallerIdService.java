/*
 * Started service that keeps one static overlay and a static reference to itself, so other classes
 * can show, hide or feed the overlay without binding. onStartCommand picks a CallerIdViewV2 when
 * the caller-id-max setting is on and its uiAssets page exists, and otherwise a CallerIdView. It
 * first removes the previous overlay together with any dialogs on it. showOverlay, hideOverlay and
 * delegateIncomingCall act only while running is true, which onDestroy clears.
 */
package com.eldevex.core.callerid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.eldevex.common.log.AppLog;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.settings.AppSettings;

import java.io.File;

public class CallerIdService extends Service {
	private static boolean running = false;
	private static CallerIdService instance;
	private static OverlayView currentOverlay = null;
	protected boolean dismissed = false;
	protected int counter = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stays sticky only for the CallerIdViewV2 path; the other path changes this to
		// START_NOT_STICKY.
		int result = START_STICKY;

		if(intent != null){
			if(intent.hasExtra("preload") ){
				CallerIdViewV2.setPreloading(intent.getBooleanExtra("preload", false));
			} else {
				CallerIdViewV2.setPreloading(true);
			}
		} else {
			// After a sticky restart the intent is null, so preloading is on, the same as when the
			// extra is missing.
			CallerIdViewV2.setPreloading(true);
		}

		File fCallerIdMax = new File(EldeVexApplication.getInstance().getFilesDir().getPath() + "/uiAssets/callerIdMax.htm");

		if(AppSettings.isCallerIdMaxEnabled(this) && fCallerIdMax.exists()){
			running = true;
			instance = this;
			// The old overlay, with any of its dialogs, is removed before the new one is created,
			// so only one overlay is ever attached.
			removeCurrentOverlay(this);
			currentOverlay = new CallerIdViewV2(this);
			Log.i("CallerIdService#onStartCommand", "Return sticky");
		} else {
			// With a null intent on this path, no overlay is created, and the service keeps
			// whatever state it had.
			if(intent != null){
				running = true;
				instance = this;
				removeCurrentOverlay(this);
				currentOverlay = new CallerIdView(this);
			}
			Log.i("CallerIdService#onStartCommand", "Return not sticky");
			result = START_NOT_STICKY;
		}

		return result;
	}

	private static void removeCurrentOverlay(Context context){
		if( currentOverlay != null ){
			refreshOverlay(context);
			currentOverlay.removeFromWindow();
			currentOverlay = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("SampleOverlayService#onDestroy", "Destroying!");
		// Cleared first so static show and hide calls become no-ops while the overlay is being
		// removed.
		running = false;
		removeCurrentOverlay(instance);
	}

	public static boolean delegateIncomingCall(String number) {
		boolean result = false;

		// Handled here only while the plain CallerIdView path is in use; it returns false when the
		// setting is on or the service is not running.
		if(running && !AppSettings.isCallerIdMaxEnabled(instance)){
			showOverlay();
			Log.i("SampleOverlayService#incomingCall", "Delegating to id view");
			currentOverlay.onIncomingNumber(number);
			result = true;
		} else {
			Log.i("SampleOverlayService#incomingCall", "Delegating to main view");
		}

		return result;
	}

	public static void showOverlay(){
		if(running){
			currentOverlay.setVisibility(View.VISIBLE);
		}
	}

	public static void hideOverlay(){
		if(running){
			currentOverlay.setVisibility(View.GONE);
		}
	}

	public static boolean isRunning(){
		return running;
	}

	public static void setOverlayMode(boolean focusEnabled){
		currentOverlay.setFocusEnabled(focusEnabled);
	}

	public static CallerIdService getInstance(){
		return instance;
	}

	public static OverlayView getOverlay(){
		return currentOverlay;
	}
	
	public static void showDialogOverlay(String jsonString, WebView webView) {
		try {
			// Creating the dialog is enough, because its constructor registers it with the current
			// overlay.
			CallerIdDialogView overlay = new CallerIdDialogView(jsonString, webView);
		} catch (Exception e) {
			AppLog.error("CallerIdService#showDialogOverlay", "Exception opening dialog overlay!", instance);
			e.printStackTrace();
		}
	}
	
	public static void refreshOverlay(Context context){
		if(AppSettings.isCallerIdMaxEnabled(context) && currentOverlay != null){
			if ( currentOverlay instanceof CallerIdViewV2 ) {
				((CallerIdViewV2)currentOverlay).removeAllDialogs();
			}
		}
	}
}
