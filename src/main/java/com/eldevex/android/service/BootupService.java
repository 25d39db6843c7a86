/*
 * Broadcast receiver that starts CallBlockingService and logs it whenever it gets a broadcast;
 * onReceive does not inspect the intent, so any broadcast the receiver is registered for triggers
 * the start.
 */
package com.eldevex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.android.service.blocking.CallBlockingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BootupService extends BroadcastReceiver
{
	private static Logger log = LoggerFactory.getLogger(BootupService.class);

	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.startService(new Intent(context, CallBlockingService.class));
		log.info("CallShield blocking service started");
	}

}
