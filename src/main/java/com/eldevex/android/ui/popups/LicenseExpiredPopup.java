/*
 * Shows the expired-license message and keeps itself in front: while shouldBlock is still true,
 * onPause restarts the popup whenever it is covered without finishing. A receiver for the
 * "Subscription Loaded" broadcast closes the popup once the current license is valid, and Close
 * sends the task to the background.
 */
package com.eldevex.android.ui.popups;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.eldevex.android.service.license.LicenseService;

public class LicenseExpiredPopup extends AbstractLicensePopup {

	private SubscriptionLoadedReceiver subscriptionLoadedReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		SubscriptionLoadedReceiver subscriptionLoadedReceiver = new SubscriptionLoadedReceiver();
		registerReceiver(subscriptionLoadedReceiver, new IntentFilter("Subscription Loaded"));
		setSubscriptionLoadedReceiver(subscriptionLoadedReceiver);
	}

	@Override
	protected void onClose(){
		// Close moves the whole task to the back rather than finishing the popup, and it clears
		// the shared checking flag so a later check is not skipped.
		moveTaskToBack(true);
		
		if(LicenseService.instance().isChecking())LicenseService.instance().setChecking(false);
	}
	 
	protected void onPause(){
		super.onPause();
		// For example, pressing Home triggers onPause while not finishing and with shouldBlock
		// true, so a fresh popup is started and this one finishes; after Buy Now clears the flag,
		// no restart happens.
		if(!isFinishing() && isShouldBlock()){
			final Intent intent = new Intent(this, LicenseExpiredPopup.class);
			startActivity(intent);
			
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered, before the activity is destroyed.
		unregisterReceiver(getSubscriptionLoadedReceiver());
		super.onDestroy();
	}
	
	@Override
	protected String getText() {
		return "Your CallShield license has expired";
	}
	
	private class SubscriptionLoadedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(LicenseService.isCurrentLicenseValid()){
				finish();
			}
		}
	}

	private void setSubscriptionLoadedReceiver(SubscriptionLoadedReceiver subscriptionLoadedReceiver) {
		this.subscriptionLoadedReceiver = subscriptionLoadedReceiver;
	}

	private SubscriptionLoadedReceiver getSubscriptionLoadedReceiver() {
		return subscriptionLoadedReceiver;
	}
}
