/*
 * Handles callbacks from the ralnevan SDK receiver. One overload logs an error and queues it as a
 * signal. Another copies known keys from a message bundle into NotificationHandler. The last
 * stores the SDK identifier in settings and reports whether it was empty.
 */
package com.eldevex.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;

import com.eldevex.common.log.AppLog;
import com.eldevex.common.sdk.org.obtebex.mobile.util.text.StringUtils;
import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.service.settings.PrefKeys;
import com.eldevex.core.util.CommandSender;
import com.eldevex.core.util.NotificationHandler;
import com.ralnevan.sdk.api.RalnevanBroadcastReceiver;
import com.ralnevan.sdk.api.c;

import java.util.Iterator;
import java.util.Set;

public class RalnevanNotifier extends RalnevanBroadcastReceiver {
	

	@Override
	protected final void a(Context context, String errorMessage) {
		// The error text is logged and then embedded in the signal after the "37|" prefix.
		AppLog.error("RalnevanNotifier#onC2dmError",errorMessage, context);
		
        CommandSender sender =
			CommandSender.getInstance(context);
		
		// The signal is only added here; no sendSignals call follows in this class.
		sender.addSignal("37|" + errorMessage, null); 
	}

	@Override
	protected final void a(Context context, Bundle bundle) {
		   Set<String> s = bundle.keySet();
	        Iterator<String> itr = s.iterator();

	        String key;
	        
	        // Fields default to empty strings, so NotificationHandler receives "" for any key the
	        // bundle lacks.
	        String title = "";
	        String content = "";
	        String notifId = "";
	        String cllbckUrl = "";
	        
	        try {
	        
	        while (itr.hasNext()) {
	            key = itr.next();
	    	    // Stripping the SDK package prefix lets both prefixed and bare keys match,
	    	    // case-insensitively.
	    	    String name = key.replace("com.ralnevan.sdk.", "");
	            // The cast assumes every value is a String; anything else throws into the catch,
	            // and no notification is handled.
	            String text = (String) bundle.get(key);
	            // HTML is rendered to plain text before use, so tags and entities are removed.
	            text = Html.fromHtml(text).toString();

	            if (name.equalsIgnoreCase("NOTIF_ID")) {
	            	notifId = text;
	            } else if (name.equalsIgnoreCase("from")) {
	            	cllbckUrl = text;
	            } else if (name.equalsIgnoreCase("NOTIFICATION_CONTENT")) {
	            	content = text;
	            } else if (name.equalsIgnoreCase("NOTIFICATION_TITLE")) {
	            	title = text;
	            }
	        }

            NotificationHandler.handleNotification(notifId,cllbckUrl,content,title, context);
	        	        
	        } catch (Exception e) {
	        	AppLog.error("RalnevanNotifier#onMessage", "Error creating JSON for callback of bundle contents", context);
	        	e.printStackTrace();
	        }
	}

	@Override
	protected final void a(Context context) {
		// store the ralnevan identifier locally
		String regId = c.a(context);
		SharedPreferences.Editor edit = AppSettings.getEditor(context);
		edit.putString(PrefKeys.RALNEVAN_ID, regId);
		edit.commit();

		AppLog.info("RalnevanNotifier#onRegistered",
		"Registered with Ralnevan! "
				+ AppSettings.getRalnevanId(context), context);

		CommandSender sender =
		CommandSender.getInstance(context);
		// The signal carries "1" plus the identifier when one was returned, otherwise "0" with an
		// empty trailing field.
		if (StringUtils.isNullOrEmpty(regId)) {
		sender.addSignal("38|0|", null);
			} else {
		sender.addSignal("38|1|" + regId, null);
		}
	}
}
