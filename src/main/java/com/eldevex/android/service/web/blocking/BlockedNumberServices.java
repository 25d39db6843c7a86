/*
 * Uploads recently blocked numbers to the server on a repeating daily timer. A Handler on the main
 * looper fires every 24 hours, starts a worker thread for the network post, and reposts itself.
 * The response goes through DeviceResyncTransactionCallback with transaction type "blockActivity"
 * and type "5000", which clears no local store.
 */
package com.eldevex.android.service.web.blocking;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.eldevex.android.service.XmlManager;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.web.account.DeviceResyncTransactionCallback;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.util.net.HttpPost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockedNumberServices {
    
    private static final String RESYNC_URL = "blockActivityTrans";
    private static Logger log = LoggerFactory.getLogger(BlockedNumberServices.class);
    
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private static final long UPLOAD_BLOCK_ACTIVITY_DELAY = 1000l * 60 * 60 * 24;
     
    private static void invokeSyncRequest(Activity activity) {
        // Declared outside the try so finally shuts down the connection manager only when a client
        // was actually created.
        HttpClient httpClient = null;
        try {
        	XmlManager xmlManager = new XmlManager();
        	String xmlBlockActivity = xmlManager.getRecentBlockedNumbersXml();
        	log.info("Sending blocked numbers to server:\n" + xmlBlockActivity);
        	
        	String url = PreferenceService.getWebUrl(activity) + "PrivStarRestService/PrivStarRestService.svc/" + RESYNC_URL;
	        HttpPost httpPostRequest = new HttpPost(url, "text/xml", xmlBlockActivity);
	        httpClient = new DefaultHttpClient();
	    
	        HttpResponse httpResponse = httpClient.execute(httpPostRequest);
	
	        DeviceResyncTransactionCallback callback = new DeviceResyncTransactionCallback();
	        callback.invokeResyncCallback(httpResponse, null, "blockActivity", "5000", activity);
        } catch(Throwable t) {
            log.error("Error while sending blocked numbers to server", t);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
    
    /** Once a day, sends the last day's blocked calls to the server, off the main thread. */
    public static void initializeBlockUploadJob(final Activity activity) {
        // The first upload happens one full day after this call, not at once.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    public void run() {
                        invokeSyncRequest(activity);
                    }
                }).start();
                // Reposting this same Runnable schedules the next run one day after this one
                // started, without waiting for the upload thread to finish.
                handler.postDelayed(this, UPLOAD_BLOCK_ACTIVITY_DELAY);
            }
        }, UPLOAD_BLOCK_ACTIVITY_DELAY);
    }
}
