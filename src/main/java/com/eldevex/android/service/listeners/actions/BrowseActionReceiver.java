package com.eldevex.android.service.listeners.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowseActionReceiver extends BroadcastReceiver {
    private static Logger log = LoggerFactory.getLogger(BrowseActionReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("action_value");
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        log.info("Attempting to browse to: " + url);
    }
}
