/*
 * Reads the reply to a lookup or search request, gunzipping it when flagged, parses it into a
 * TransactionResponse, waits the interval the server asked for, then picks the next step by
 * transaction status. Statuses 0, 1 and 3 all continue by polling through
 * LookupServices.invokeLookupStatusInquiry with tries advanced by one, which starts the retry loop
 * in LookupStatusInquiryCallback. Status 2 shows an error dialog over the current activity, and
 * any other status is only logged.
 */
package com.eldevex.android.service.web.lookup;

import android.content.Context;

import com.eldevex.android.service.ActivityService;
import com.eldevex.android.service.web.ResponseParser;
import com.eldevex.common.model.LookupInfo;
import com.eldevex.common.model.TransactionResponse;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.obtebex.android.AlertDialogs;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoLookupTransactionCallback {
	private final Logger       log = LoggerFactory.getLogger (AutoLookupTransactionCallback.class);

	protected void processLookupResponse(HttpResponse response, int tries, String resynchType, Context context) {
		
		log.info("AutoLookupTransactionCallback: "+response);
		
		TransactionResponse trResp = new TransactionResponse();	
		
		boolean useGZipDecompression = false;
		InputStream is = null;
		try {
			// Check header fields for gzip content encoding and decompress 
            // streams if necessary
			Header[] hArr = response.getAllHeaders();
			for (int i=0; i < hArr.length; i++) {
				Header h = hArr[i];
				log.info("header: name = " + h.getName() + ", value = "+h.getValue());
				// Gzip is detected by any header whose value is gzip, whatever the header's name.
				if (Text.equals(h.getValue(), "gzip")) useGZipDecompression = true;
			}
			
			if (useGZipDecompression) {
				is = response.getEntity().getContent();
				is = new GZIPInputStream(is);  // use GZip decompression
			}
			else {
				is = response.getEntity().getContent();
			}
			LookupInfo lookupInfo = new LookupInfo();	
			
			ResponseParser parser = new ResponseParser();
			// The parser fills trResp in place. The status, request id and wait interval used
			// below all come from it.
			parser.parseResponse(is, trResp, null, lookupInfo, resynchType);	
			
			try {
				// The wait happens before the status check, on the calling thread. A missing or
				// non-numeric interval makes parseLong throw NumberFormatException, which the
				// Throwable catch logs, so no wait happens but the switch below still runs.
				Thread.sleep(java.lang.Long.parseLong(trResp.getWaitInterval()));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		} catch (Throwable t) {
			log.error("Error parsing transaction response", t);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (java.io.IOException e) {
					log.error("Error closing transaction response", e);
				}
			}
		}
		
		// Also reached after a read or parse error, with whatever status trResp holds at that
		// point.
		switch (trResp.getTransactionStatus()) {
		case 0:
			log.info("Created successfully");
			LookupServices.invokeLookupStatusInquiry(trResp.getRequestId(), tries+1, resynchType, context);
			break;
		case 1:
			log.info("Pending transaction...waiting " + trResp.getWaitInterval());
			LookupServices.invokeLookupStatusInquiry(trResp.getRequestId(), tries+1, resynchType, context);
			break;
		case 2:
			log.info("Transaction failed. Returning to application.");	
			AlertDialogs.inform("An error occured during the search. Please try again later.", 
            		ActivityService.instance().getCurrentActivity());
			break;
		case 3:	
			log.info("Successful transaction. Issuing invokeLookupStatusInquiry request");						
			LookupServices.invokeLookupStatusInquiry(trResp.getRequestId(), tries+1, resynchType, context);			
			break;
		default:
			log.info("Unhandled case. Returning to application.");
			break;
		}
	}
}
