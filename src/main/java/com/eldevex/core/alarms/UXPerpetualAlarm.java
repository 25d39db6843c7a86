package com.eldevex.core.alarms;

import lib.json.JsonException;
import lib.json.JsonObject;
import lib.json.JsonArray;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.common.log.AppLog;
import com.eldevex.common.sdk.org.obtebex.mobile.util.text.StringUtils;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.util.DateParser;

import java.text.ParseException;

/**
 * This class is responsible for maintaining perpetually scheduled events.
 */
public class UXPerpetualAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String tranId = intent.getStringExtra("tranId");

            // a perpetual transaction is ready to go, fire an event to java
            // script
            JsonObject eventJson = new JsonObject();
            eventJson.put("eventType", "customEvent");
            eventJson.put("eventId", tranId);
            eventJson.put("eventData", "");

            JavaScriptInterface jsInterface = ((EldeVexApplication) context.getApplicationContext()).getJsInterface();
            jsInterface.callBackScheduledEventArrived(eventJson);

        } catch (Exception e) {
            AppLog.error("UXPerpetualAlarm#onReceive", "Error receiving schduled alarm", context);
            e.printStackTrace();
        }
    }

    /**
     * Schedules a repeating alarm for the transaction, replacing any alarm
     * already scheduled for the same transaction id.
     * 
     * @param tranId
     * @param frequency
     * @param startDate
     * @param context
     * @throws JsonException
     */
    public static void scheduleRepeating(String tranId, long frequency, long startDate, Context context) throws JsonException {

        Intent intent = new Intent(context, UXPerpetualAlarm.class);

        // Put the data in the intent
        intent.putExtra("tranId", tranId);
        intent.putExtra("frequency", frequency);
        intent.putExtra("startDate", startDate);

        // the numeric form of the transaction id is the request code of the Pending Intent
        PendingIntent scheduledIntent = PendingIntent.getBroadcast(context,
                Integer.parseInt(StringUtils.toNumericId(tranId)), intent, 0);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // Cancel any other instances with the same tranId first so that a new
        // one can be rescheduled
        alarmManager.cancel(scheduledIntent);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startDate, frequency, scheduledIntent);
    }

    /**
     * Reschedules all of the perpetual transactions stored locally.
     *
     * @param context
     * @throws JsonException
     * @throws ParseException
     */
    public static void rescheduleAll(Context context) throws JsonException, ParseException {
        // get the perpetual transactions stored locally and reschedule the
        // alarm manger
        String transactionsShown = AppSettings.getPerpetualTransactions(context);

        if (!StringUtils.isNullOrEmpty(transactionsShown)) {
            JsonArray fullTrans = new JsonArray(transactionsShown);

            for (int i = 0; i < fullTrans.length(); i++) {
                JsonObject transToSchedule = fullTrans.getJsonObject(i);

                String tranId = transToSchedule.getString("tranId");

                String startDate = transToSchedule.getString("startDate");

                // the frequency is the time between each event
                UXPerpetualAlarm.scheduleRepeating(tranId, transToSchedule
                        .getLong("frequency"), DateParser.parse(startDate),
                        context);
            }
        }
    }

    /**
     * A scheduled transaction exists that needs to be cancelled
     * 
     * @param tranId
     * @param context
     * @throws JsonException
     */
    public static void cancelTransaction(String tranId, Context context) throws JsonException {

        // check to see if the list even exists an the transaction cancelled is
        // valid
        String transactionsShown = AppSettings.getPerpetualTransactions(context);

        // the numeric form of the transaction id is the request code of the Pending Intent
        Intent intent = new Intent(context, UXPerpetualAlarm.class);

        PendingIntent scheduledIntent = PendingIntent.getBroadcast(context,
                Integer.parseInt(StringUtils.toNumericId(tranId)), intent, 0);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // Cancel
        alarmManager.cancel(scheduledIntent);

        // Remove the cancelled transaction from the list of running perpetual
        // transactions to ensure that it is not rescheduled during reschedule all
        if (!StringUtils.isNullOrEmpty(transactionsShown)) {
            JsonArray fullTrans = new JsonArray(transactionsShown);
            JsonArray newShowTrans = new JsonArray();

            for (int i = 0; i < fullTrans.length(); i++) {
                JsonObject transToEval = fullTrans.getJsonObject(i);
                if (!StringUtils.equalsText(tranId, transToEval.getString("tranId"))) {
                    newShowTrans.put(transToEval);
                }
            }

            // save the remaining transactions to local storage
            AppSettings.setPerpetualTransactions(newShowTrans.toString(),
                    context);
        }
    }
}
