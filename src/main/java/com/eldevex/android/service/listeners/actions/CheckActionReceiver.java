package com.eldevex.android.service.listeners.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.android.service.ActivityService;
import com.eldevex.android.service.license.LicenseService;
import com.eldevex.android.service.web.account.AccountServices;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckActionReceiver extends BroadcastReceiver {
    private static Logger log = LoggerFactory.getLogger(CheckActionReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        log.info("Performing License Check");
        LicenseService.instance().performLicenseCheck(false, ActivityService.instance().getCurrentActivity());
        log.info("Performing resync for all types");
        AccountServices.invokeResyncRequestTransaction(System.currentTimeMillis(), "3500", context);
        AccountServices.invokeNormalResync(context);
        AccountServices.invokeSmartBlockResync(context);
    }
}
