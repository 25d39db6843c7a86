package com.eldevex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.android.widgets.MBloxAcceptRunnable;

/**
 * This class invokes the mblox auto purchase runnable right away 
 * when a notification is received from Ralnevan.
 */

public class RalnevanNotificationReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	/*
    	 * Only invoke the mblox provisioning when mblox is supported and
    	 * neither mblox nor trustcommerce is active yet.
    	 */
    	if (MbloxUtil.mbloxSupported() && 
    			(!MbloxUtil.mbloxActive() && !MbloxUtil.trustCommerceActive())) {
    		// Invoke right away
        	MBloxAcceptRunnable acceptrun = new MBloxAcceptRunnable(true, null, null);
        	// AutoPurchaseRunnable is an inner class, so it must be created through the enclosing
        	// instance acceptrun.
        	MBloxAcceptRunnable.AutoPurchaseRunnable treasureRunnable = 
        		acceptrun.new AutoPurchaseRunnable(context);
        	// run() is called directly, so the purchase runs synchronously on the receiver's
        	// thread and no new thread is started.
        	treasureRunnable.run();
        
    	}
    }
}
