/*
 * Wraps the Flurry analytics agent. activivate starts a session under a user id that is the SHA-1
 * hash of the device id, computed once and afterwards reused from preferences. deactivate ends the
 * session, and logEvent sends one of the event-id constants. Each session started by activivate is
 * closed by a matching deactivate.
 */
package com.eldevex.android.service;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.eldevex.android.service.preference.PreferenceService;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.rt.system.MobileDevice;

public class FlurryEventService {
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	
	public static final String INSTALL_EVENT_ID = "INSTALL";
	public static final String INITIAL_LAUNCH_EVENT_ID = "INITIAL LAUNCH";
	public static final String REGISTRATION_EVENT_ID = "REGISTRATION CLICK";
	public static final String EULA_EVENT_ID = "EULA CLICK";
	public static final String CC_PURCHASE_EVENT_ID = "CC PURCHASE CLICK";
	public static final String CARRIER_BILLING_EVENT_ID = "CARRIER BILLING PURCHASE CLICK";
		
	public static final String FLURRY_APP_ID = "CallShield";
	
	public static void activivate(Context appContext) {
		
		String sessionId = PreferenceService.getFlurryHash(appContext);
		// A hash that is already stored is reused as is. If hashing fails, the error is only
		// logged and the id passed on is whatever was loaded.
		if ( Text.isNull( sessionId ) ) {
			try {
				sessionId = CryptoUtil.sha1HashIt(MobileDevice.instance().getDeviceId());
				PreferenceService.setFlurryHash(sessionId, appContext);
			} catch (NoSuchAlgorithmException e) {
				Log.e("FlurryEventService", "NoSuchAlgorithmException adding hash to FLurry session");
			} catch (UnsupportedEncodingException e) {
				Log.e("FlurryEventService", "UnsupportedEncodingException adding hash to FLurry session");
			}
		}
		
		FlurryAgent.setUserId( sessionId );
		FlurryAgent.onStartSession(appContext, FlurryEventService.FLURRY_API_KEY);
	}
	  
	public static void deactivate(Context appContext) {
		FlurryAgent.onEndSession(appContext);		
	}
	
	/**
	 * Sends the id exactly as given; the constants above supply the names used.
	 */
	public static void logEvent( String eventId ) {
		FlurryAgent.onEvent( eventId );
	}
}
