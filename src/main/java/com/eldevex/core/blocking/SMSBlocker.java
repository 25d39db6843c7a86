/*
 * Checks the sender of a received SMS with the application controller and, when shouldBlock equals
 * "true", aborts the ordered broadcast so later receivers do not get the message. A blocked
 * message is logged and reported to the JavaScript interface with MESSAGE_ACTION_ID. The sender
 * comes from the first PDU only and is stripped and normalised like a call number.
 */
package com.eldevex.core.blocking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;

import com.eldevex.common.log.AppLog;
import com.eldevex.common.sdk.org.obtebex.base.util.text.StringUtils;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.util.AppConstants;

import java.util.HashMap;

public class SMSBlocker extends BroadcastReceiver {

   	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
		{
			Bundle bundle = null;

			String smsFrom = "";
			if (intent.getExtras() != null)
			{
				bundle = intent.getExtras();
				SmsMessage[] messages = null;

				if (bundle != null)
				{
					Object[] pdus = (Object[]) bundle.get("pdus");
					
					if (pdus != null)
					{
						messages = new SmsMessage[pdus.length];
						// Only the first PDU is decoded; it alone supplies the sender.
						messages[0] = SmsMessage.createFromPdu((byte[])pdus[0]);
					}

				}

				messages[0].getDisplayMessageBody();
				smsFrom = messages[0].getDisplayOriginatingAddress();
			}
			

			// check number
			String smsFromNumber = StringUtils.normalizeNumber(StringUtils.stripFormatting(smsFrom));
			EldeVexApplication app = (EldeVexApplication)context.getApplicationContext();
			HashMap<String,String> result = app.getController().checkNumber(smsFromNumber, false, context);
			String shouldBlockStr = result.get("shouldBlock");
			// An exact, case-sensitive match, unlike the call path's equalsIgnoreCase; "TRUE" or a
			// missing key does not block.
			boolean shouldBlock = StringUtils.equals("true", shouldBlockStr);

			if (shouldBlock) {
				//sms should be blocked.
				abortBroadcast();
				AppLog.info("SMSBlocker", "Blocked SMS from " + smsFromNumber, context);
				JavaScriptInterface jsi = app.getJsInterface();
				jsi.callBackNewOccurenceBlocked("sms", smsFromNumber, result.get("reason"), "" + AppConstants.MESSAGE_ACTION_ID);
			}
		}
	}
}
