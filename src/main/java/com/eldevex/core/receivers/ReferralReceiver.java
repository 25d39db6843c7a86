package com.eldevex.core.receivers;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.eldevex.common.log.AppLog;
import com.eldevex.core.util.CommandSender;
import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.service.settings.PrefKeys;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ReferralReceiver extends BroadcastReceiver { 

	@Override 
	public void onReceive(Context context, Intent intent) {
		//Touching the extras unparcels them, so this throws early if a private
		//serializable subclass was put in an Intent extra
		try{
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				bundle.containsKey(null);	
			}
		}catch(Exception e){
			AppLog.logError("ReferralReceiver#onReceive",
					"Sending private serializable subclass as an Intent extra has probably crashed app",
					context);
			e.printStackTrace();
			return;
		}
		
		JSONObject jsonReferralString = new JSONObject();
		String referrerString = intent.getStringExtra("referrer"); 

		//Verify if the incoming intent matches the Market referral intent and action		
		if ((!intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) || 
		    (null == referrerString) || 
		    (referrerString.length() == 0)){
			AppLog.logError("ReferralReceiver#onReceive", "This does not appear to be the correct intent due to bad action or intent extra", context);
			return;
		}
		
		try{
			referrerString = URLDecoder.decode(referrerString, "UTF-8");
			//Send command 34 with the decoded referral string
			CommandSender sender = CommandSender.getInstance(context);
			if ((null != referrerString) && (referrerString.length() > 0)){
				sender.send("34|"+referrerString, null);
			}
		}catch(UnsupportedEncodingException e){
			AppLog.logError("ReferralReceiver#onReceive", 
					"UnsupportedEncodingException error while removing possible encoding from ----> "+referrerString, context);
			e.printStackTrace();
			return;
		}
		
		
		//Convert the referral string into a JSONObject 
		try{
			String[] referralPairs = referrerString.split("&");
			for(String pair : referralPairs){
				String[] entry = pair.split("=");
				if(entry.length < 2){
					continue;
				}
				jsonReferralString.put(entry[0], entry[1]);
			}//end for(String pair : referralPairs)
		}catch(JSONException e){
			AppLog.logError("ReferralReceiver#onReceive", "JSONException error while parsing & adding referrer values to JSON", context);
			e.printStackTrace();
			return;
		}
			
		//Stringify the JSON Object
		String jsonReferralStringFinal = jsonReferralString.toString();		
		
		SharedPreferences.Editor editPrefs = AppSettings.getPreferencesEditor(context);
		editPrefs.putString(PrefKeys.REFERRER_KEY, jsonReferralStringFinal);

		editPrefs.commit();
	}
}
