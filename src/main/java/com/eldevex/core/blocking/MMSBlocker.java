package com.eldevex.core.blocking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.common.log.AppLog;
import com.eldevex.common.sdk.org.obtebex.base.util.text.StringUtils;
import org.obtebex.android.util.pdus.EncodedStringValue;
import org.obtebex.android.util.pdus.PduParser;
import org.obtebex.android.util.pdus.PduHeaders;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.util.AppConstants;

import java.util.HashMap;

public class MMSBlocker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		{//get the binary data of the intent object. It's just like our intent data, it's just in binary.
			PduParser headerParser = new PduParser();
			// A failed parse returns null and is logged and ignored below.
			PduHeaders mmsHeaders = headerParser.parseHeaders(intent.getByteArrayExtra("data"));

			if (mmsHeaders == null) {
				AppLog.error("MMSBlocker", "Couldn't parse headers for WAP PUSH.", context);
				return;
			}

			// check to see if this wap push was an mms notification (m-notification-ind)
			if (mmsHeaders.getMessageType() != 130) {
				return;
			}

			
			// check number
			EncodedStringValue fromAddress = mmsHeaders.getFrom();
			// A notification without a From address is never checked and is delivered.
			if (fromAddress != null) {
				String messageFrom = StringUtils.normalizeNumber(StringUtils.stripFormatting(fromAddress.getString()));
				EldeVexApplication app = (EldeVexApplication)context.getApplicationContext();
				HashMap<String,String> result = app.getController().checkNumber(messageFrom, false, context);
				String shouldBlockStr = result.get("shouldBlock");
				// The match is case-sensitive, unlike the call receiver's check.
				boolean shouldBlock = StringUtils.equals("true", shouldBlockStr);
				if (shouldBlock) {
					//I choose to block your MMS message.
					abortBroadcast();
					AppLog.info("MMSBlocker", "Blocked MMS from " + messageFrom, context);
					JavaScriptInterface jsi = app.getJsInterface();
					jsi.callBackNewOccurenceBlocked("sms", messageFrom, result.get("reason"), "" + AppConstants.MESSAGE_ACTION_ID); 
				}
			}
		}
	}
}
