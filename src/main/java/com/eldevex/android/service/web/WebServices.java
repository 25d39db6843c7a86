/*
 * Sends the client's XML requests to the web service as HTTP POSTs and hands each response to a
 * callback that updates local records. Every request is built by XmlManager and posted to the base
 * URL from preferences, followed by a fixed service path and an operation name. Each request
 * advertises gzip and runs on a new DefaultHttpClient in the calling thread. Transaction responses
 * go to CreateModifyTransactionResponseCallback with a type string of "BLCK", "COMP" or "CANC"
 * taken from the record, while status inquiries go to TransactionStatusRequestCallback.
 * giveErrorMessage is the shared failure path: it picks a user message by type, shows it and logs
 * the response.
 */
package com.eldevex.android.service.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldevex.android.service.ActivityService;
import com.eldevex.android.service.XmlManager;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.web.transaction.CreateModifyTransactionResponseCallback;
import com.eldevex.android.service.web.transaction.TransactionStatusRequestCallback;
import com.eldevex.android.ui.registration.AuthenticationActivity;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;
import com.eldevex.common.model.BlockedNumber;
import com.eldevex.common.model.Complaint;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.AlertDialogs;
import org.obtebex.android.util.io.IOUtility;
import org.obtebex.android.util.net.HttpPost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServices
{
    /**
     * Operation names appended after the service path; the two public names are used by the submit
     * methods below.
     */
    public static final String                        MANUAL_TRANSACTION              = "manualTrans";
    public static final String                        MODIFY_TRANSACTION              = "modifyTrans";
    /**
     * Holds only the last path segment; the full URL is built where it is used.
     */
    private static final String                       TRANSACTION_STATUS_URL          = "statusInquiryTrans";
    
    private static final Logger log = LoggerFactory.getLogger( WebServices.class );
    
    /**
     * Builds a create request for a newly blocked number and posts it to the manual-transaction
     * operation. Because the record is a BlockedNumber, createManualTransaction handles the
     * response as "BLCK".
     */
    public static void submitManuallyBlockedNumber( BlockedNumber blockedNumber, Activity activity )
    {
        XmlManager manager = new XmlManager();
        String manualTransactionRequest = manager.getCreateManualTransactionXmlString(blockedNumber, true);
        
        log.info( "Submit Blocked Number Request: " + manualTransactionRequest );
        
        String webServiceUrl = PreferenceService.getWebUrl( activity ) + "PrivStarRestService/PrivStarRestService.svc/" + MANUAL_TRANSACTION;
        createManualTransaction(blockedNumber, manualTransactionRequest, webServiceUrl, activity );
    }
    
    /**
     * Posts a modify request for an existing blocked number with isCanceled set to false, so the
     * response is handled as "BLCK". userSelectedBlock is passed through to the request builder
     * unchanged.
     */
    public static void submitBlockedCall( BlockedNumber blockedNumber, boolean userSelectedBlock, Activity activity )
    {
        XmlManager manager = new XmlManager();
        String manualTransactionRequest = manager.getModifyExistingTransactionXmlString(blockedNumber, userSelectedBlock, false, null);
        
        log.info( "Modify Blocked Number Request: " + manualTransactionRequest );
        
        String webServiceUrl = PreferenceService.getWebUrl( activity ) + "PrivStarRestService/PrivStarRestService.svc/" + MODIFY_TRANSACTION;
        
        createModifyExistingTransaction(blockedNumber, manualTransactionRequest, webServiceUrl, false, activity);
    }
    
    /**
     * The type defaults to "BLCK", becomes "COMP" for a Complaint, and is replaced by "CANC"
     * whenever isCanceled is true; a cancelled complaint, for example, is reported as "CANC". The
     * callback receives the record's current request id. Any exception, including a network
     * failure, is only logged, and in that case no callback runs.
     */
    public static void createModifyExistingTransaction(com.eldevex.common.model.Activity activity, String xml, String url, boolean isCanceled, Activity currentActivity ){
        
        try
        {
            if ( log.isDebugEnabled() ) {
                log.debug("Request xml: " + xml);
            }
            
            String transactionType = "BLCK";
            if ( activity instanceof Complaint ) {
                transactionType = "COMP";
            }
            if (isCanceled) {
                transactionType = "CANC";
            }
            // Accepting gzip means the body may arrive compressed;
            // AbstractCallback.getResponseContent unwraps it.
            HttpPost httpContext = new HttpPost( url, "text/xml", xml);
            httpContext.addHeader("accept-encoding", "gzip");
            // A new client is created for each request, and execute blocks the calling thread
            // until a response arrives.
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpContext);
            
            CreateModifyTransactionResponseCallback callBack = new CreateModifyTransactionResponseCallback();
            callBack.invokeTransactionResponseCallback(activity.getRequestId(), transactionType, response, currentActivity);
            
        }
        catch (Exception e)
        {
            log.error("Error during createModifyExistingTransaction: ", e);
        }
    }
    
    /**
     * Asks the server for the status of requestId. The response and the resync arguments, passed
     * through untouched, go to TransactionStatusRequestCallback. Unlike the other senders, this
     * one shuts down the client's connection manager once the callback returns normally.
     */
    public static void invokeTransactionStatusRequest(String requestId, String transactionType, String currentCallActivities,
            String resync,
            String resyncTimerSet,
            Context context, String resyncType){
        
        try {
            XmlManager manager = new XmlManager();
            String xml = manager.getStatusInquiryTransactionXmlString( requestId );
            
            log.info( "TransactionStatusRequest: " + xml );
            
            String url = PreferenceService.getWebUrl( context ) + "PrivStarRestService/PrivStarRestService.svc/" + TRANSACTION_STATUS_URL;
            HttpPost httpContext = new HttpPost( url, "text/xml", xml);
            httpContext.addHeader("accept-encoding", "gzip");
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpContext);
            
            TransactionStatusRequestCallback callback = new TransactionStatusRequestCallback();
            callback.invokeTransactionStatusRequestCallback( response, requestId, transactionType, currentCallActivities, resync, resyncTimerSet, context, resyncType );
            client.getConnectionManager().shutdown();
            
        } catch ( Exception e ) {
            log.error( "Error sending manual transaction", e );
        }
        
    }
    
    /**
     * Posts an automatic-blocking request to the "autoTrans" operation. The response is always
     * handled as "BLCK" under the blocked number's request id.
     */
    public static void invokeAutomaticCallBlockingTransaction( BlockedNumber blockedNumber, Activity currentActivity )
    {
        try
        {
            XmlManager manager = new XmlManager();
            String request = manager.getAutomaticCallBlockingXmlString( blockedNumber );
            
            if ( log.isDebugEnabled() ) log.debug( "AutomaticCallBlockingTransaction:: " + request);
            
            String url = PreferenceService.getWebUrl( currentActivity ) + "PrivStarRestService/PrivStarRestService.svc/" + "autoTrans";
            
            HttpPost httpContext = new HttpPost( url, "text/xml", request);
            httpContext.addHeader("accept-encoding", "gzip");
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpContext);
            
            CreateModifyTransactionResponseCallback callback = new CreateModifyTransactionResponseCallback();
            callback.invokeTransactionResponseCallback(blockedNumber.getRequestId(), "BLCK", response, currentActivity);
        }
        catch ( Exception e )
        {
            log.error( "Error sending manual transaction", e );
        }
    }
    
    /**
     * The type is "BLCK" for a BlockedNumber and "COMP" for a Complaint; for any other record it
     * stays null, and that value is passed to the callback unchanged. A Context is enough here, so
     * submitManuallyBlockedNumber can pass its Activity straight through.
     */
    public static void createManualTransaction( com.eldevex.common.model.Activity activity, String xml, String url, Context context )
    {
        log.info( "Manual Transaction: " + xml );
        
        try {
            String type = null;
            
            if( activity instanceof BlockedNumber ) {
                type = "BLCK";
            } else if( activity instanceof Complaint ) {
                type = "COMP";
            }
            
            HttpPost httpContext = new HttpPost( url, "text/xml", xml);
            httpContext.addHeader("accept-encoding", "gzip");
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpContext);
            
            CreateModifyTransactionResponseCallback callBack = new CreateModifyTransactionResponseCallback();
            callBack.invokeTransactionResponseCallback( activity.getRequestId(), type, response, context );
            
        } catch ( Exception e ) {
            log.error( "Error sending manual transaction", e );
        }
        
    }
    
    /**
     * A timeout keeps the generic message. "resync" shows no dialog and returns at once, opening
     * the authentication screen only when it is not already active. "authentication" also sends a
     * broadcast. The other known types each get their own message. On every path except "resync",
     * the message is shown on the current activity when there is one, the status code and body are
     * logged, and the progress bar for the context is removed.
     */
    public static void giveErrorMessage( HttpResponse response, String callingType, boolean timedout, Context context )
    {
        String message = "CallShield's services are currently unavailable, please try again later.";
        
        if( timedout ) {
            // do nothing - just a timeout
        } else if( "resync".equals( callingType ) ) {
            // Avoids starting the authentication screen again while AuthenticationActivity.active
            // is set.
            boolean showAuth = true;
            if( AuthenticationActivity.active ) {
                showAuth = false;
            }
            if( showAuth ) {
                Intent authActivity = new Intent( context, AuthenticationActivity.class );
                context.startActivity( authActivity );
            }
            
            return;
        } else if( "authentication".equals( callingType ) ) {
            // Returned by the webservice - not timeout/connectivity
            message = "There was an error processing your registration. Please contact CallShield support for more details";
            // Receivers must register for this exact action string to learn that authentication
            // failed.
            Intent intent = new Intent( "auth failed" );
            context.sendBroadcast( intent );
        } else if( "LKUP".equals( callingType ) ) {
            message = "CallShield's lookup service is currently unavailable, please try again later.";
        } else if( "COMP".equals( callingType ) ) {
            message = "There was an error with processing your complaint. Please contact CallShield support for more details.";
        } else if( "BLCK".equals( callingType ) ) {
            message = "There was an error processing your blocked number. Please contact CallShield support for more details.";
        }
        
        // The dialog needs an Activity, so the current one from ActivityService is used rather
        // than the given context; when there is none, the message is only logged.
        Activity currentActivity = ActivityService.instance().getCurrentActivity();
        if( currentActivity != null ) {
            AlertDialogs.inform( message, currentActivity );
        }
        log.error(message + ", transaction type: " + callingType);
        // The response is used on the timeout path as well, so callers pass it in every case.
        log.error("Response code: " + response.getStatusLine().getStatusCode());
        String responseContent = getResponseBody(response);
        log.error("Response body: " + responseContent);

        ProgressBarUtil.removeProgressBar( context );
        
    }

    /**
     * Reads the body through AbstractCallback so that gzip is unwrapped, and returns null on any
     * failure. A body already read by a callback shows up as the "Content has been consumed"
     * message and is logged with its own line.
     */
    private static String getResponseBody(HttpResponse response)
    {
        String responseBody = null;
        try
        {
            responseBody = IOUtility.getInputStreamAsString( new AbstractCallback().getResponseContent( response ) );
        }
        catch (Throwable t)
        {
            if ( "Content has been consumed".equals( t.getMessage() ) )
            {
                log.error("The body of the response has already been consumed");
            }
            else
            {
                log.error("Error getting the response body.");
            }
        }
        return responseBody;
    }
}
