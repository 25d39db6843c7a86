/*
 * Startup screen that records EULA acceptance and then moves on to SplashActivity. Each onStart
 * activates event logging and logs an initial-launch event through FlurryEventService only when
 * onFirstRun has set the flag. It then starts the analytics tracker, sends it an initial-launch
 * event, and calls acceptEula and eulaAcceptedCheck in that order. onStop deactivates event
 * logging, and onDestroy dispatches and stops the tracker if onStart ever set it. The button
 * listeners accept, close, or open the EULA page through a view intent.
 */
package com.eldevex.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.eldevex.android.EldeVexApplication;
import com.eldevex.android.R;
import com.eldevex.android.service.FlurryEventService;
import com.eldevex.android.service.preference.PreferenceService;

import org.obtebex.android.activity.ObtebexActivity;
import org.obtebex.mobile.Application;

/**
 * Show the EULA screen, mark the EULA as accepted and continue to the splash screen
 */
public class EulaActivity extends ObtebexActivity {
	/**
	 * Set in onStart and used later by the acceptance thread and by onDestroy.
	 */
	GoogleAnalyticsTracker tracker;
	/**
	 * Defaults to false. It is set by onFirstRun and cleared once the event is logged, so this
	 * instance logs it at most once even if onStart runs again.
	 */
	private boolean fireInitialLaunchEvent;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryEventService.activivate(this);
		if (isFireInitialLaunchEvent()) {
			FlurryEventService.logEvent("INITIAL LAUNCH");
			Log.i("EulaActivity#afterOnStart", "Initial launch event fired");
			setFireInitialLaunchEvent(false);
		}
		
		tracker = GoogleAnalyticsTracker.getInstance();
		// The tracker is started on each onStart, so the INITIAL LAUNCH tracker event below is
		// sent on every start, not just the first.
		tracker.start("UA-00000000-0", this);
		tracker.trackEvent(
				"INITIAL LAUNCH",  // Category
	            "INITIAL LAUNCH",  // Action
	            "INITIAL LAUNCH",  // Label
	            0);                // Value
		
		// acceptEula writes the accepted flag before eulaAcceptedCheck reads it, so the check goes
		// on to start SplashActivity and finish this screen.
		acceptEula();
		eulaAcceptedCheck();
	}
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		setContentView(R.layout.eula);
	}
	
	private void initializeButtons() {
		Button acceptButton = (Button)getView(R.id.accept_eula_button);
		acceptButton.setOnClickListener(new AcceptButtonListener());
		
		Button cancelButton = (Button)getView(R.id.cancel_eula_button);
		cancelButton.setOnClickListener(new CancelButtonListener());
		
		Button eulaButton = (Button)getView(R.id.eula_link);
		eulaButton.setOnClickListener(new EulaButtonListener());
	}
	
	
	@Override
	protected void onFirstRun() {
		setFireInitialLaunchEvent(true);
	}
	
	private void eulaAcceptedCheck () {
		if (PreferenceService.isEulaAccepted(this)) {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void acceptEula() {
		// The click event is logged only when acceptance was not yet stored; the flag below is
		// written in either case.
		if (!PreferenceService.isEulaAccepted(this)) {
			// Logging runs on a new thread and uses the tracker field, which onStart assigns
			// before it calls this method.
			new Thread(
				new Runnable() {
					public void run() {
						FlurryEventService.logEvent("EULA CLICK");
						tracker.trackEvent(
								"EULA CLICK",  // Category
					            "EULA CLICK",  // Action
					            "EULA CLICK",  // Label
					            0);                // Value
					}
				}).start();
		}
		
		PreferenceService.setEulaAccepted(true, this);
	}

	@Override
	protected Application createApplication() {
		return new EldeVexApplication();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryEventService.deactivate(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tracker is null if onStart never ran; dispatch sends queued events before stop ends
		// the tracker.
		if (tracker != null) {
			tracker.dispatch();
			tracker.stop();
		}
	}
	
	private class AcceptButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			acceptEula();
		}
	}
	
	private class CancelButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			EulaActivity.this.finish();
		}
	}
	
	private class EulaButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent i = new Intent(Intent.ACTION_VIEW, 
	                   Uri.parse("http://m.vendor.example/EULA"));
			EulaActivity.this.startActivity(i);
		}
	}

	private void setFireInitialLaunchEvent(boolean fireInitialLaunchEvent) {
		this.fireInitialLaunchEvent = fireInitialLaunchEvent;
	}

	private boolean isFireInitialLaunchEvent() {
		return fireInitialLaunchEvent;
	}
	
}
