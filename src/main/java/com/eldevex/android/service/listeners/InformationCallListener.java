package com.eldevex.android.service.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.ui.popups.DARedirectPopup;

import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InformationCallListener extends BroadcastReceiver {
    private static Logger log = LoggerFactory.getLogger(InformationCallListener.class);

    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String phoneNumber = (String) extras.get(Intent.EXTRA_PHONE_NUMBER);
        log.info("outgoing phone number: " + phoneNumber);
        if (Text.equals(phoneNumber, "411") && (!Text.startsWith(ApplicationSettingStore.instance().load().getProductId(), "MetroPCS"))) {
            if (PreferenceService.isHideDaRedirect(context) || PreferenceService.isShouldSuppressDaRedirect(context)) {
                PreferenceService.setShouldSuppressDaRedirect(false, context);
            } else {
                this.setResultData(null);
                Intent thisIntent = new Intent(context, DARedirectPopup.class);
                thisIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(thisIntent);
            }
        }
    }
}
