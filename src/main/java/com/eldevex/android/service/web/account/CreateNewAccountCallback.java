/*
 * Reacts to the outcome of the account registration request: a successful response needs no
 * action, while a permanent failure broadcasts "auth failed" and alerts the user.
 */
package com.eldevex.android.service.web.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldevex.android.service.ActivityService;
import com.eldevex.android.service.web.transaction.AbstractTransactionCallback;

import org.apache.http.HttpResponse;
import org.obtebex.android.AlertDialogs;

public class CreateNewAccountCallback extends AbstractTransactionCallback
{

    @Override
    protected void failedPermanently(HttpResponse response, Context context) {
        // The response is never read, so a null response, as passed from AccountServices on
        // exceptions, is accepted.
        context.sendBroadcast(new Intent("auth failed"));
        Activity activity = ActivityService.instance().getCurrentActivity();
        
        // No dialog is shown when no activity is current; the broadcast still goes out.
        if (activity != null) {
            AlertDialogs.inform("Authentication failed, please try again later", activity);
        }
    }

    @Override
    protected void responseSuccessful(HttpResponse response, Context context) {}
}
