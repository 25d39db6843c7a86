/*
 * Handles each reply to a lookup status poll: it unwraps gzip if flagged and parses the status,
 * request id, wait interval and results. It then either polls again or reports the outcome by a
 * broadcast intent limited to this app's package. The resynch type picks the channel: SEARCHING
 * goes to Searches Loaded and anything else to LookupComplete, each with a Success flag. A
 * successful number lookup also records a Lookup activity and updates the stored blocked-number
 * name.
 */
package com.eldevex.android.service.web.lookup;

import android.content.Context;
import android.content.Intent;

import com.eldevex.android.service.block.ActivityManager;
import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.android.service.web.ResponseParser;
import com.eldevex.common.model.Lookup;
import com.eldevex.common.model.LookupInfo;
import com.eldevex.common.model.TransactionResponse;

import java.io.InputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookupStatusInquiryCallback {	
	private final Logger       log = LoggerFactory.getLogger (LookupStatusInquiryCallback.class);

	protected void processLookupStatusInquiryResponse (HttpResponse response, int tries, String resynchType, Context context) {
		
		log.info("LookupStatusInquiryCallback: "+response);
		
		TransactionResponse trResp = new TransactionResponse();		
		LookupInfo lookupInfo = new LookupInfo();
		// The parser fills this with one entry per search result. It is read only on a successful
		// SEARCHING reply.
		Vector lookupInfoVector = new Vector();
		InputStream is = null;
		
		boolean useGZipDecompression = false;
      
		try {
			// Check header fields for gzip content encoding and decompress streams if necessary
			Header[] hArr = response.getAllHeaders();
			for (int i=0; i < hArr.length; i++) {
				Header h = hArr[i];
				log.info("header: name = " + h.getName() + ", value = "+h.getValue());
				if (Text.equals(h.getValue(), "gzip")) useGZipDecompression = true;
			}
			
			if (useGZipDecompression) {
				is = response.getEntity().getContent();
				is = new GZIPInputStream(is);  // use GZip decompression
			}
			else {
				is = response.getEntity().getContent();
			}
			
			ResponseParser parser = new ResponseParser();
			parser.parseStatusInquiryResponse(is, trResp, null, lookupInfo, lookupInfoVector, resynchType);
	
			
		} catch (Throwable t) {
			
			// A read or parse failure broadcasts failure right away; the switch below still runs
			// afterward.
			transactionFailed(resynchType, context);
			
			log.error("Error parsing transaction response", t);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					log.error("Error closing response stream", e);
				}
			}
		}
		
		switch (trResp.getTransactionStatus()) {
		case 0:
			log.error("This is an incorrect status for this request");				
			break;
		case 1:
			// A chain started by AutoLookupTransactionCallback arrives with tries 1. Pending
			// replies at tries 1 through 39 poll again, and a pending reply at tries 40 fails, so
			// there are at most 40 status polls.
			if(tries < 40){
				log.info("Pending transaction...waiting " + trResp.getWaitInterval());
	            // A missing or non-numeric interval throws here. invokeLookupStatusInquiry logs
	            // it and broadcasts the failure.
	            int si = Integer.parseInt(trResp.getWaitInterval());
	            long sLong = si;
	            try {
					// The wait happens on this thread before the next poll. That poll recurses
					// through LookupServices, so each pending reply adds a stack level.
					Thread.sleep(sLong);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				LookupServices.invokeLookupStatusInquiry(trResp.getRequestId(), tries+1, resynchType, context);
			}
			else{
				transactionFailed(resynchType, context);
			}
            break;
		case 2:
			log.info("Transaction failed. Returning to application.");
			transactionFailed(resynchType, context);
			break;
		case 3:
			log.info("Successful transaction");	
			if(Text.equals(resynchType, "SEARCHING")){
				Intent searchIntent = new Intent("Searches Loaded");
				searchIntent.setPackage(context.getPackageName());
				searchIntent.putExtra("Success", true);
				// The results go into the intent as the ArrayList that the search screen reads.
				searchIntent.putExtra("Results", new java.util.ArrayList(lookupInfoVector));
				context.sendBroadcast(searchIntent);
			}
			else{
				transactionSucceded(lookupInfo.getCallerNumber(), lookupInfo.getCallerName(), context);
			}		
			break;
		default:
			log.info("Unhandled case. Returning to application.");
			transactionFailed(resynchType, context);
			break;
		}
	}
	
	/**
	 * Package-private so LookupServices can report its own request errors through the same
	 * channels as parsed failures.
	 */
	void transactionFailed(String resynchType, Context context){
		if(Text.equals(resynchType, "SEARCHING")){
			Intent searchIntent = new Intent("Searches Loaded");
			searchIntent.setPackage(context.getPackageName());
			searchIntent.putExtra("Success", false);
			context.sendBroadcast(searchIntent);
		}
		else{
			Intent lookupIntent = new Intent("LookupComplete");
			lookupIntent.setPackage(context.getPackageName());
			lookupIntent.putExtra("Success", false);
			context.sendBroadcast(lookupIntent);	
		}
	}
	
	/**
	 * Broadcasts the result first, then logs it as a Lookup activity and passes the name to
	 * BlockedNumberManager for that number.
	 */
	private void transactionSucceded(String callerNumber, String callerName, Context context){
		Intent lookupIntent= new Intent("LookupComplete");
		lookupIntent.setPackage(context.getPackageName());
		lookupIntent.putExtra("Success", true);
		lookupIntent.putExtra("Name", callerName);
		lookupIntent.putExtra("Number", callerNumber);
		context.sendBroadcast(lookupIntent);
		ActivityManager.addActivity(new Lookup(callerNumber, callerName, System.currentTimeMillis()), context);				
		BlockedNumberManager.updateBlockedNumberName(callerName, callerNumber, true);
	}
}
