/*
 * Sends one blocked-group add or remove request to the web service and hands the reply to the
 * shared create/modify transaction callback with the "settings" type. The whole exchange runs
 * synchronously on the calling thread, so on Android it must not be called from the UI thread. Any
 * failure, from building the XML to handling the response, is logged and swallowed, and the caller
 * gets no signal.
 */
package com.eldevex.android.service.web.groupBlock;

import android.app.Activity;

import com.eldevex.android.service.XmlManager;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.web.transaction.CreateModifyTransactionResponseCallback;
import com.eldevex.common.model.BlockedGroup;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.util.net.HttpPost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupBlockServices
{
	final static Logger              log = LoggerFactory.getLogger (GroupBlockServices.class);

	public static void invokeGroupBlockSync(final BlockedGroup bg, final boolean bAdd,final Activity activity) {

			try {
				XmlManager xmlMgr = new XmlManager();
				String xml = xmlMgr.getGroupBlockXmlString(bg, bAdd);		
				
				log.info("GroupBlockTrans: "+xml);

				String url = PreferenceService.getWebUrl(activity) + "PrivStarRestService/PrivStarRestService.svc/groupBlockTrans";
				final HttpPost request = new HttpPost(url, "text/xml", xml);
		        final DefaultHttpClient c = new DefaultHttpClient();
		        try {
		        HttpResponse response = c.execute(request);
		        
		        
		        CreateModifyTransactionResponseCallback trCallback = new CreateModifyTransactionResponseCallback();
		        trCallback.invokeTransactionResponseCallback(null, "settings", response, activity);
		        } finally {
		        	// Shutdown sits in finally so the client's connections are released even when
		        	// execute or the callback throws.
		        	c.getConnectionManager().shutdown();
		        }
		        
    		} catch (Exception e) {
				log.error("Error during invokeLookup: ", e);
			}
	}

}
