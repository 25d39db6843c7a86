package com.eldevex.android.service.listeners.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailActionReceiver extends BroadcastReceiver {
    private static Logger log = LoggerFactory.getLogger(EmailActionReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String emailAddress = intent.getStringExtra("action_value");
        String[] mailto = { emailAddress };
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
        sendIntent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(sendIntent, ""));
        log.info("Attempting to email: "+emailAddress);
    }

}
