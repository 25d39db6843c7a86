package com.eldevex.android.service.listeners.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.android.ui.MainActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeActionReceiver extends BroadcastReceiver {
    private static Logger log = LoggerFactory.getLogger(HomeActionReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent homeIntent = new Intent(context, MainActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(homeIntent);
        log.info("Taking user back to home screen");
    }
}
