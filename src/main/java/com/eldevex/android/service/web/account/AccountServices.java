/*
 * Builds XML request bodies, posts them over HTTP to endpoints under the web URL held in
 * preferences, and hands each response to a callback that does the follow-up work. The two resync
 * requests differ only in the type code, which the callback uses to decide which local stores to
 * clear. The public resync entry points each start a new thread for the blocking network call.
 * Account creation sends any exception to the callback's permanent-failure path, while the SMS
 * opt-in request only logs the status code it gets back.
 */
package com.eldevex.android.service.web.account;

import android.app.Activity;
import android.content.Context;

import com.eldevex.android.service.XmlManager;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;
import com.eldevex.common.model.AuthenticationInfo;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.util.net.HttpPost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountServices {
    private static final Logger log = LoggerFactory.getLogger(AccountServices.class);
    /**
     * Endpoint names, appended after the shared service path to form the full request URL.
     */
    private static final String CUSTOMER_REGISTRATION_URL = "customerRegistrationTrans";
    private static final String RESYNC_URL = "resyncRequestTrans";
    private static final String RESYNC_PROGRESS_TEXT = "Syncing with CallGuard...";
    
    /**
     * Blocks on the network on the calling thread, which is why the wrappers below start a thread
     * for it. The date in ms and the type go into the request XML. The type is also passed to the
     * callback as the resync type, with "resync" as the transaction type and a null old request
     * id, so no request id is remapped.
     */
    public static void invokeResyncRequestTransaction(long date, final String type, 
                                                      final Context context)
    {
        try {
            XmlManager xmlManager = new XmlManager();
            String xmlSyncRequest = xmlManager.getResysncRequestTransactionXmlString(date, type);
            log.info("ResyncRequestTransaction xml: " + xmlSyncRequest);

            String url = PreferenceService.getWebUrl(context) + "PrivStarRestService/PrivStarRestService.svc/" + RESYNC_URL;
            HttpPost httpPostRequest = new HttpPost(url, "text/xml", xmlSyncRequest);
            // Asks the server to gzip the response body.
            httpPostRequest.addHeader("accept-encoding", "gzip");
            HttpClient httpClient = new DefaultHttpClient();

            // Shown before the request starts; the callback's failure branches remove it, and so
            // does the catch below.
            ProgressBarUtil.updateProgressBar(RESYNC_PROGRESS_TEXT, context);
            HttpResponse httpResponse = httpClient.execute(httpPostRequest);
        
            DeviceResyncTransactionCallback callback = new DeviceResyncTransactionCallback();
            callback.invokeResyncCallback(httpResponse, null, "resync", type, context);
        } catch (Exception e) {
            log.error("Error during ResyncRequestTransaction: ", e);
            ProgressBarUtil.removeProgressBar(context);
        }
    }
    
    public static void invokeSmartBlockResync(final Context context) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                invokeResyncRequestTransaction(System.currentTimeMillis(), "2000", context);
                // Runs after the request and callback have returned, and removes the bar only for
                // an Activity context; the normal resync leaves removal to the callback.
                if (context instanceof Activity) {
                    ProgressBarUtil.removeProgressBar(context);
                }
            }
        });
        t.start();
    }
    
    public static void invokeNormalResync(final Context context) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                invokeResyncRequestTransaction(System.currentTimeMillis(), "1000", context);
            }
        });
        t.start();
    }
    

    /**
     * Sends the email, the password, the current time in ms and gmtOffset. The response is matched
     * to authInfo's request id under the transaction type "authentication". On any exception,
     * failedPermanently is called with a null response, which broadcasts "auth failed" and may
     * show a dialog.
     */
    public static void invokeCreateNewAccountService(AuthenticationInfo authInfo, 
                                                     String gmtOffset, Context context) 
    {
        try {
            XmlManager xmlManager = new XmlManager();
            String xmlAccount =
                xmlManager.getNewCustomerRegistrationXmlString(authInfo.getEmail(),
                                                               authInfo.getPassword(), new Date()
                                                                   .getTime(), gmtOffset);

            log.info("Sending customer registration request");
        
            String url = PreferenceService.getWebUrl(context) + "PrivStarRestService/PrivStarRestService.svc/" + CUSTOMER_REGISTRATION_URL;
            HttpPost httpPostRequest = new HttpPost(url, "text/xml", xmlAccount);
            HttpClient httpClient = new DefaultHttpClient();
        
            HttpResponse httpResponse = httpClient.execute(httpPostRequest);
        
            CreateNewAccountCallback callback = new CreateNewAccountCallback();
            callback.invokeTransactionResponseCallback(authInfo.getRequestId(), "authentication", httpResponse, context);
        } catch (Exception e) {
            log.error("Error during CreateNewAccount: ", e);
            new CreateNewAccountCallback().failedPermanently(null, context);
        }
    }
    
    
    /**
     * The country code and phone number are concatenated into the query string exactly as given,
     * and the POST body is empty. The finally block shuts down the connection manager, so
     * connections are released whether the request succeeds or throws.
     */
    public static void invokeSmsOptInUrl(String countryCode, String phoneNumber) {
        HttpClient client = new DefaultHttpClient();
        try {
            String url = "http://mosms.sumotext.com/mOptinMO.aspx?" +
                         "country=" + countryCode + "&shortcode=69872&key=myprivacy" +
                         "&phone=" + phoneNumber + "&txt1=&txt2=&txt3=&txt4=&txt5=" +
                         "&txt6=&txt7=&txt8=&txt9=&txt10=&txt11=";
            HttpPost req = new HttpPost(url, "*/*", "");
            HttpResponse res = client.execute(req);
            log.info("Response from SMS updates request: " + res.getStatusLine().getStatusCode());
        } catch (Exception e) {
            log.error("Error during invokeSmsOptInUrl: ", e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
