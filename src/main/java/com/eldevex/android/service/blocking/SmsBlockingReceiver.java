package com.eldevex.android.service.blocking;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.telephony.gsm.SmsMessage;

import com.eldevex.android.service.MbloxUtil;
import com.eldevex.android.service.NumbersUtil;
import com.eldevex.android.service.block.ActivityManager;
import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.common.model.BlockedMessage;

import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsBlockingReceiver extends BroadcastReceiver {
    private static Logger log = LoggerFactory.getLogger(SmsBlockingReceiver.class);
    private static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String MBLOX_NUMBER = "52930";
    private static final String AUTO_RESPONSE_TEXT = "Yes";

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage message = getSmsMessageFromIntent(intent);
        if (message != null) {
            String incomingNumber = NumbersUtil.getLast10Digits(message.getDisplayOriginatingAddress());
            String incomingBody = message.getDisplayMessageBody();
            if (Text.equals(incomingNumber, MBLOX_NUMBER)) {
                if (PreferenceService.isMbloxAutoRespond(context)) {
                    boolean handledSuccessfully = this.handleMbloxMessage(incomingNumber, incomingBody, context);
                    if (handledSuccessfully) {
                        PreferenceService.setMbloxAutoRespond(false, context);
                        return;
                    }
                }
                if (MbloxUtil.mbloxActive()) {
                    if (!message.getMessageBody().contains("Thank you!") || !message.getMessageBody().contains("opted out")) {
                        abortBroadcast();
                        log.info("SMS received from mBlox while mBlox subscription is active.  Blocking the SMS.");
                        return;
                    }
                }
            }
            if (PreferenceService.isSmsBlocking(context) && Text.equals(intent.getAction(), SMS_ACTION) && !PreferenceService.isAppDisabled(context)) {
                boolean numberBlocked = BlockedNumberManager.isNumberBlockedOrGroup(incomingNumber, context);
                if (numberBlocked) {
                    abortBroadcast();
                    log.info("Blocked SMS from " + incomingNumber + " with text: " + incomingBody);

                    String name = BlockedNumberManager.getNameForNumber(incomingNumber);
                    BlockedMessage blockedMessage = new BlockedMessage(incomingNumber, name);

                    ActivityManager.addActivity(blockedMessage, context);
                }
            }
        }
    }

    private boolean handleMbloxMessage(String number, String body, Context context) {
        boolean messageHandled = false;
        if (Text.containsIgnoreCase(body, AUTO_RESPONSE_TEXT)) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, null, 0);
            SmsManager mgr = SmsManager.getDefault();
            mgr.sendTextMessage(MBLOX_NUMBER, null, AUTO_RESPONSE_TEXT, pendingIntent, null);

            ContentValues values = new ContentValues();
            values.put("address", MBLOX_NUMBER);
            values.put("body", AUTO_RESPONSE_TEXT);
            context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);

            messageHandled = true;
            log.info("mBlox auto-response text sent");
        }

        return messageHandled;
    }

    private SmsMessage getSmsMessageFromIntent(Intent intent) {
        SmsMessage message = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus != null) {
                message = SmsMessage.createFromPdu((byte[]) pdus[0]);
            }
        }

        return message;
    }
}
