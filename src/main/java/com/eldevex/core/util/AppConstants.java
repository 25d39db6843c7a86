package com.eldevex.core.util;

import android.content.Context;

import com.eldevex.core.service.database.DatabaseService;

import lib.json.JsonArray;
import lib.json.JsonObject;

import java.util.HashMap;

/**
 * Decides what to do with a caller or sender from the rules the page keeps in table EventControl
 * (Priority, Label, MatchValue, EventCode, ActionCode): EventCode 0 for calls, 1 for messages; the
 * rule of lowest Priority that matches the number wins. Label "AL" allows, any other label blocks.
 */
public class AppConstants {

	/** Action of a call sent to voicemail, and of a blocked message. */
	public static final int CALL_ACTION_ID = 2;
	public static final int MESSAGE_ACTION_ID = 3;
	public static final int CALL_EVENT = 0;
	public static final int MESSAGE_EVENT = 1;

	private static final AppConstants INSTANCE = new AppConstants();
	private boolean initialized;

	public static AppConstants getInstance() {
		return INSTANCE;
	}

	public void initialize() {
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/** {shouldBlock: "true"|"false", action: the rule's action code, reason: its label}. */
	public HashMap<String, String> checkNumber(String number, boolean call, Context context) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("shouldBlock", "false");
		if (number == null || !FeatureSettings.isBlockingEnabled(context)) {
			return result;
		}
		JsonObject rows = DatabaseService.getInstance().query(
				"SELECT Label, ActionCode FROM EventControl WHERE MatchValue = ? AND EventCode = ? ORDER BY Priority LIMIT 1",
				context, number, Integer.toString(call ? CALL_EVENT : MESSAGE_EVENT));
		try {
			JsonArray results = rows.getArray("results");
			if (results.length() > 0) {
				JsonObject rule = results.get(0);
				result.put("reason", rule.getString("Label"));
				result.put("action", rule.getString("ActionCode"));
				result.put("shouldBlock", Boolean.toString(!"AL".equalsIgnoreCase(rule.getString("Label"))));
			}
		} catch (Exception e) {
			android.util.Log.e("AppConstants#checkNumber", "No rules: " + e.getMessage());
		}
		return result;
	}
}
