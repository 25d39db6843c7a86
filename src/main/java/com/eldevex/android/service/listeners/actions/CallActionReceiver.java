package com.eldevex.android.service.listeners.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallActionReceiver extends BroadcastReceiver {
    private static Logger log = LoggerFactory.getLogger(CallActionReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String phoneNumber = intent.getStringExtra("action_value");
        Uri parsedPhoneNumber = Uri.parse("tel:" + phoneNumber);
        context.startActivity(new Intent(Intent.ACTION_DIAL, parsedPhoneNumber));
        log.info("Attempting to call phone number: " + phoneNumber);
    }
}
