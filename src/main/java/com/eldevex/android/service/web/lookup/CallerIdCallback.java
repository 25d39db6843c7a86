package com.eldevex.android.service.web.lookup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldevex.android.service.XmlManager;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.web.ResponseParser;
import com.eldevex.common.model.LookupInfo;
import com.eldevex.common.model.TransactionResponse;

import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.util.net.HttpPost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the replies to a live caller-ID lookup: the first reply acknowledges it, status inquiries
 * follow until the caller's name comes, which is shown as a toast on the main thread.
 */
public class CallerIdCallback {
	private final Logger log = LoggerFactory.getLogger(CallerIdCallback.class);
	private static final int MAX_TRIES = 10;

	/** tries is 0 for the acknowledgement and counts the status inquiries after it. */
	protected void processCallerIdResponse(HttpResponse response, int tries, Context context) {
		TransactionResponse trResp = new TransactionResponse();
		LookupInfo lookupInfo = new LookupInfo();
		try {
			ResponseParser parser = new ResponseParser();
			if (tries == 0) {
				parser.parseResponse(response.getEntity().getContent(), trResp, null, lookupInfo, null);
			} else {
				parser.parseStatusInquiryResponse(response.getEntity().getContent(), trResp, null, lookupInfo, new Vector(), null);
			}
		} catch (Throwable t) {
			log.error("Error parsing caller ID response", t);
			return;
		}

		if (trResp.getTransactionStatus() == 3 && tries > 0) {
			new Handler(Looper.getMainLooper()).post(new CallerIdCallbackToast(this, lookupInfo, context));
		} else if (trResp.getTransactionStatus() != 2 && tries < MAX_TRIES) {
			try {
				Thread.sleep(Long.parseLong(trResp.getWaitInterval()));
				String xml = new XmlManager().getStatusInquiryTransactionXmlString(trResp.getRequestId());
				String url = PreferenceService.getWebUrl(context) + "PrivStarRestService/PrivStarRestService.svc/statusInquiryTrans";
				DefaultHttpClient c = new DefaultHttpClient();
				HttpResponse statusResponse = c.execute(new HttpPost(url, "text/xml", xml));
				processCallerIdResponse(statusResponse, tries + 1, context);
				c.getConnectionManager().shutdown();
			} catch (Exception e) {
				log.error("Error polling caller ID lookup", e);
			}
		} else {
			log.info("Caller ID lookup ended without a name, status " + trResp.getTransactionStatus());
		}
	}
}
