/*
 * Posts XML transactions to the web service for number lookups, status polls, caller ID and
 * directory searches, each building its body with XmlManager and its address from
 * PreferenceService.getWebUrl. Replies go to AutoLookupTransactionCallback,
 * LookupStatusInquiryCallback or CallerIdCallback, and the first two call back into
 * invokeLookupStatusInquiry, so one lookup becomes a chain of synchronous polls on one thread.
 * Only invokeLookup starts its own thread; the other methods block their caller. Results reach the
 * screens through activity changes, dialogs or broadcast intents, not return values.
 */
package com.eldevex.android.service.web.lookup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.eldevex.android.service.XmlManager;
import com.eldevex.android.service.block.ActivityManager;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.store.ActivityStore;
import com.eldevex.android.ui.lookup.LookupActivity;
import com.eldevex.android.ui.lookup.LookupResultsActivity;
import com.eldevex.common.model.Lookup;

import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.AlertDialogs;
import org.obtebex.android.util.contacts.ContactReader;
import org.obtebex.android.util.net.HttpPost;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.util.timer.Timers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookupServices {
	
	private static final String DIRECTORY_ASSISTANCE_URL = "directoryAssistanceTrans";
	private static final String TRANSACTION_STATUS_URL = "statusInquiryTrans";
	
	final static Logger              log = LoggerFactory.getLogger (LookupServices.class);

	/**
	 * Runs on a new thread. It first checks stored activity for the number, and only when that
	 * didn't already open a result screen does it post the lookup, racing the reply against a 60 s
	 * timer through the shared done flag.
	 */
	public static void invokeLookup(final String number, final long ts, final Activity activity) {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// True means the results screen was already started and this activity
					// finished, so no network request is made.
					boolean alreadyLookedUp = checkActivityListForNumber(number, activity);
					if (!alreadyLookedUp){
						XmlManager xmlMgr = new XmlManager();
						String xml = xmlMgr.getLookupTransactionXmlString(number, ts);		
						
						log.info("InvokeLookup: "+xml);

						String url = PreferenceService.getWebUrl(activity) + "PrivStarRestService/PrivStarRestService.svc/autoLkupTrans";
						final HttpPost request = new HttpPost(url, "text/xml", xml);
				        final DefaultHttpClient c = new DefaultHttpClient();
				        // compareAndSet makes the handover atomic, so the timer thread and this
				        // thread racing at the 60 s mark can't both proceed.
				        final AtomicBoolean done = new AtomicBoolean(false);
		
				        // Abort the request and inform the user if no response arrives in time
				        Timers.schedule(new TimerTask(){
				        	public void run(){
				        		// done serves as a "finished" flag. The success path sets it
				        		// before processing, so a timer firing after
				        		// 60000 ms (60 s) finds it set and shows nothing.
				        		if(done.compareAndSet(false, true)){
				        			request.abort();
				        			AlertDialogs.askOk(activity, "Your Lookup has timed out. Please try again.", new Runnable(){
										public void run() {
											// The dialog's OK closes this screen and reopens the
											// lookup entry screen so the user can try again.
											activity.finish();
											Intent i = new Intent(activity, LookupActivity.class);
						    				activity.startActivity(i);										
										}
				        			});
				        		}
				        	}
				        }, 60000L);
				        
				        HttpResponse response = c.execute(request);
				        
				        // If the timeout already fired, the response is dropped here
				        // so the user doesn't see a result after the timeout prompt.
				        if(done.compareAndSet(false, true)){	        
					        AutoLookupTransactionCallback trCallback = new AutoLookupTransactionCallback();
					        // Tries starts at 0, and a null resynch type marks this as a number
					        // lookup, so later outcomes are broadcast as LookupComplete rather
					        // than Searches Loaded.
					        trCallback.processLookupResponse(response, 0, null, activity);
					        request.abort();
				        }
				        c.getConnectionManager().shutdown();
					}
	    		} catch (Exception e) {
					log.error("Error during invokeLookup: ", e);
				}
			}
		}).start();
	}
	
	/**
	 * Posts one status poll for requestId and passes the reply on with the same tries count; the
	 * callback decides whether to sleep and call this again. Any exception, including one thrown
	 * inside the callback, becomes a failure broadcast for the resynch type.
	 */
	public static void invokeLookupStatusInquiry(final String requestId, final int tries, final String resynchType, final Context context) {

		try {
			XmlManager xmlMgr = new XmlManager();
			String xml = xmlMgr.getStatusInquiryTransactionXmlString (requestId);
			if (log.isDebugEnabled()) log.debug("TransactionStatusRequest for lookup: " + xml);
			
			String url = PreferenceService.getWebUrl(context) + "PrivStarRestService/PrivStarRestService.svc/statusInquiryTrans";
			HttpPost request = new HttpPost(url, "text/xml", xml);
			// Asks for a compressed reply. The callback detects the gzip header value and unwraps
			// the stream.
			request.addHeader("accept-encoding", "gzip");  // Handle gzip content encoding		        				    			
			DefaultHttpClient c = new DefaultHttpClient();
		    HttpResponse response = c.execute(request);
		    
		    LookupStatusInquiryCallback trCallback = new LookupStatusInquiryCallback ();
			trCallback.processLookupStatusInquiryResponse(response, tries, resynchType, context);					
			c.getConnectionManager().shutdown();
    		
		} catch (Exception e) {
			log.error("Error durring invokeLookup: ", e);	
			new LookupStatusInquiryCallback().transactionFailed(resynchType, context);
		}
	}
	
	/**
	 * Caller ID lookup for phoneNumber at timeCalled. The reply goes to CallerIdCallback with
	 * tries at 0, and errors are only logged, with no failure broadcast.
	 */
	public static void invokeCallerIdLookup(final String phoneNumber, final long timeCalled, final Context context) {
		try {
			XmlManager xmlMgr = new XmlManager();
			String xml = xmlMgr.getCallerIdXmlString(phoneNumber, timeCalled);		
			
			log.info("InvokeCallerId: "+xml);
			String url = PreferenceService.getWebUrl(context) + "PrivStarRestService/PrivStarRestService.svc/liveCallerIdTrans";
			HttpPost request = new HttpPost(url, "text/xml", xml);
	        
	        DefaultHttpClient c = new DefaultHttpClient();
	        HttpResponse response = c.execute(request);
	        
	        CallerIdCallback cidCallback = new CallerIdCallback();
			cidCallback.processCallerIdResponse(response, 0, context);
			c.getConnectionManager().shutdown();
		} catch (Exception e) {
			log.error("Error during invokeCallerIdLookup: ", e);	
		}
	}
	
	/**
	 * Search form of the lookup. Passing SEARCHING as the resynch type means every later outcome,
	 * success or failure, is broadcast as Searches Loaded with a Success flag.
	 */
	public static void invokeSearchService(Location location, String city, String state, String searchText, String category, String requestId, int tries, Activity activity){
		try {
			XmlManager xmlMgr = new XmlManager();
			String xml = xmlMgr.getSearchXmlString(location, city, state, searchText, requestId, category);
			
			log.info("Request xml: "+xml);
			String url = PreferenceService.getWebUrl(activity) + "PrivStarRestService/PrivStarRestService.svc/" + DIRECTORY_ASSISTANCE_URL;
			HttpPost request = new HttpPost(url, "text/xml", xml);
			
			DefaultHttpClient c = new DefaultHttpClient();
			HttpResponse response = c.execute(request);
			
			AutoLookupTransactionCallback trCallback = new AutoLookupTransactionCallback();
			trCallback.processLookupResponse(response, 0, "SEARCHING", activity);					
			c.getConnectionManager().shutdown();
		} catch (Exception e) {
			log.error("Error during search results: ", e);
			new LookupStatusInquiryCallback().transactionFailed("SEARCHING", activity);
		} 
	}
	
	private static boolean checkContactsForNumber(String number, Activity activity){
		String name = ContactReader.getContactNameByNumber(activity.getContentResolver(), number);
		if(name != null){
			Intent i = new Intent(activity, LookupResultsActivity.class);
			i.putExtra("Name", name);
			i.putExtra("Number", number);
			activity.startActivity(i);
			ActivityManager.addActivity(new Lookup(number, name, System.currentTimeMillis()), activity);
			activity.finish();
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Only the first stored activity whose number equals the given one decides the result. It
	 * returns true, after opening the results screen and recording a lookup, only when that entry
	 * has a caller ID name; otherwise it returns false even if later entries match. Entries with a
	 * null number are skipped.
	 */
	private static boolean checkActivityListForNumber(final String number, final Activity activity){
		Vector<com.eldevex.common.model.Activity> activities = ActivityStore.instance().loadAll();
		for(int i = 0; i < activities.size(); i++){
			com.eldevex.common.model.Activity a = activities.elementAt(i);
			if(a.getNumber() != null && a.getNumber().equals(number)){
				String name = a.getName();
				Intent intent = new Intent(activity, LookupResultsActivity.class);
				String callerName = a.getCallerIdName();
				if (!Text.isNull(callerName)){
					intent.putExtra("Name", callerName);
					intent.putExtra("Number", number);
					activity.startActivity(intent);
					ActivityManager.addActivity(new Lookup(number, name, System.currentTimeMillis()), activity);
					activity.finish();
					return true;
				}
				return false;
			}
		}
		return false;
	}
}
