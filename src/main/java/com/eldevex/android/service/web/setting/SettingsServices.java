/*
 * Sends the user's call-blocking preferences to the web service and asks the service to send the
 * application settings back. invokeSaveSettings builds a map of six on/off flags with
 * getSettingsTable, turns it into XML with XmlManager, posts it as text/xml to the
 * "savesettingstrans" endpoint under the configured web URL, and passes the reply to
 * CreateModifyTransactionResponseCallback under the type "settings". requestApplicationSettings
 * does not post settings. It starts a resync request of type 3500 through AccountServices.
 */
package com.eldevex.android.service.web.setting;

import android.app.Activity;

import com.eldevex.android.service.XmlManager;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.web.account.AccountServices;
import com.eldevex.android.service.web.transaction.CreateModifyTransactionResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.util.net.HttpPost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsServices {
	static final Logger log = LoggerFactory.getLogger(SettingsServices.class);

	public static void invokeSaveSettings(Activity activity) {
		// The client belongs to this call only, and the finally block shuts its connection manager
		// down whether the post succeeds or fails.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			Map settingsTable = SettingsServices
					.getSettingsTable(activity);
			XmlManager xmlManager = new XmlManager();
			String savesettingstrans = xmlManager
					.getSaveSettingsXmlString(settingsTable);
			log.info("SaveSettingsTrans: " + savesettingstrans);
			String url = PreferenceService.getWebUrl(activity)
					+ "PrivStarRestService/PrivStarRestService.svc/"
					+ "savesettingstrans";
			HttpPost httpPost = new HttpPost(url, "text/xml", savesettingstrans);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Passing no old request id means the callback skips remapping a stored transaction
			// id, but it still schedules the status polling for "settings".
			new CreateModifyTransactionResponseCallback()
					.invokeTransactionResponseCallback(null, "settings",
							httpResponse, activity);
		} catch (Exception ex) {
			// Network, XML and callback failures are only logged, so the caller gets no signal
			// that the save failed.
			log.error("Error during invokeLookup: ", ex);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Each value is "1" when the preference is on and "0" when it is off. For example, with only
	 * SmartBlock enabled, SmartBlock maps to "1" and the other five keys map to "0".
	 */
	public static HashMap getSettingsTable(Activity activity) {
		HashMap table = new HashMap();
		table.put("SmartBlock", (PreferenceService.isSmartBlock(activity) ? "1"
				: "0"));
		table.put("DoNotDisturb",
				(PreferenceService.isDoNotDisturb(activity) ? "1" : "0"));
		table.put("BlockUnknown",
				(PreferenceService.isBlockUnknownCalls(activity) ? "1" : "0"));
		table.put("BlockRestricted",
				(PreferenceService.isBlockRestrictedCalls(activity) ? "1" : "0"));
		table.put("CallLogNotifications",
				(PreferenceService.isLogNotifications(activity) ? "1" : "0"));
		table.put("GroupBlock",
				(PreferenceService.isGroupBlocking(activity) ? "1" : "0"));

		return table;
	}

	public static void requestApplicationSettings(Activity activity)
	{
		long requestId = System.currentTimeMillis();
		final int settingRequest = 3500;//This is id for the request Application Settings trans

		// TransactionStatusRequestCallback treats a completed resync of type "3500" as a settings
		// update and broadcasts "settings_received".
		AccountServices.invokeResyncRequestTransaction(requestId, Integer.toString(settingRequest), activity);
	}
}
