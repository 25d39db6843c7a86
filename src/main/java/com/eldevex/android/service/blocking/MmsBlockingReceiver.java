/*
 * Checks WAP push broadcasts while SMS blocking is on and the app is enabled. It parses the PDU
 * headers and, for a notification indication whose sender is blocked or in a blocked group, aborts
 * the broadcast and records a blocked message. Unparseable data or a missing sender lets the
 * message through.
 */
package com.eldevex.android.service.blocking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.android.service.NumbersUtil;
import com.eldevex.android.service.block.ActivityManager;
import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.common.model.BlockedMessage;

import org.obtebex.android.util.pdus.EncodedStringValue;
import org.obtebex.android.util.pdus.PduHeaders;
import org.obtebex.android.util.pdus.PduParser;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receiver class to block MMS messages.
 *
 */
public class MmsBlockingReceiver extends BroadcastReceiver {
	private static Logger log = LoggerFactory.getLogger(MmsBlockingReceiver.class);
	private static final String MMS_ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";

	public void onReceive(Context context, Intent intent) {

		// All three conditions must hold. Otherwise the broadcast passes untouched.
		if (PreferenceService.isSmsBlocking(context) && Text.equals(intent.getAction(), MMS_ACTION) && !PreferenceService.isAppDisabled(context)) {
	   		PduParser parser = new PduParser();

	   		byte[] wapPushData = intent.getByteArrayExtra("data");

	   		PduHeaders pduHeaders = parser.parseHeaders(wapPushData);

	   		// Headers that fail to parse are only logged, and the broadcast continues.
	   		if (pduHeaders == null) {
	   			log.error("Couldn't parse headers for WAP PUSH.");
	   		} else {

				// 130 is the MMS notification indication message type
				if (pduHeaders.getMessageType() == 130) {
					EncodedStringValue esv = pduHeaders.getFrom();
					// With no sender address there is nothing to match, so the message is not
					// blocked.
					if (esv != null) {

	   					String mmsNumber = esv.getString();
	   					// Trimmed to ten digits, as the call service does, before matching against
	   					// the blocked numbers.
	   					mmsNumber = NumbersUtil.getLast10Digits(mmsNumber);

	   					boolean isBlockedOrGroup = BlockedNumberManager.isNumberBlockedOrGroup(mmsNumber, context);
	   					if (isBlockedOrGroup) {
	   						// Aborting stops lower-priority receivers of the ordered broadcast, so
	   						// they never see the notification. Logging and the activity entry come
	   						// afterwards.
	   						abortBroadcast();
	   						log.info("Blocked MMS from " + mmsNumber);

	   						String name = BlockedNumberManager.getNameForNumber(mmsNumber);
	   						BlockedMessage blockedMessage = new BlockedMessage(mmsNumber, name);
	   						ActivityManager.addActivity(blockedMessage, context);
						}
					}
	   			}
	   		}
		}
	}
}
