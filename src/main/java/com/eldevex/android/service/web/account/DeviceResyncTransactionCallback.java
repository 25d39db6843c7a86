/*
 * Handles the HTTP response of a resync or block-activity request. A 2xx status clears the local
 * stores that match the resync type and parses the body. When the error code is zero, it schedules
 * a transaction status inquiry after the wait interval the server gave. Every other outcome
 * removes the progress bar and reports failure, either through a "Resync" broadcast with Success
 * false or, for non-2xx statuses, through WebServices.giveErrorMessage.
 */
package com.eldevex.android.service.web.account;

import android.content.Context;
import android.content.Intent;

import com.eldevex.android.service.store.BlockedNumberStore;
import com.eldevex.android.service.store.ComplaintStore;
import com.eldevex.android.service.store.SmartBlockStore;
import com.eldevex.android.service.transaction.TransactionManager;
import com.eldevex.android.service.web.AbstractCallback;
import com.eldevex.android.service.web.ResponseParser;
import com.eldevex.android.service.web.WebServices;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;
import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.TransactionResponse;

import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.util.timer.Timers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceResyncTransactionCallback extends AbstractCallback {
  
    private static Logger log = LoggerFactory.getLogger(DeviceResyncTransactionCallback.class);
    
    public void invokeResyncCallback(final HttpResponse httpResponse, 
                                     final String oldRequestId, 
                                     final String transType,
                                     final String resyncType,
                                     final Context context) 
    {
        int sc = httpResponse.getStatusLine().getStatusCode();
        
        // Only 2xx codes are parsed; for example 204 enters this branch, while 302 or 500 go to
        // the error branch below.
        if( (sc >= 200) && (sc < 300) ) {
            final TransactionResponse transactionRes = new TransactionResponse();
            final BlockInfo blockInfo = new BlockInfo();
            boolean parsed = false;
            
            try {
                // Stores are cleared before parsing so the parsed data replaces them; if parsing
                // then throws, they stay empty. "1000" clears blocked numbers and complaints,
                // "2000" clears smart-block entries, and any other type, such as "5000", clears
                // nothing.
                if (Text.equals(resyncType, "1000")) {
                    BlockedNumberStore.instance().removeAll();
                    ComplaintStore.instance().removeAll();
                }
                else if (Text.equals(resyncType, "2000")) {
                    SmartBlockStore.instance().removeAll();
                }
                
                ResponseParser responseParser = new ResponseParser();
                // Results are read from transactionRes afterwards; parsed becomes true only if
                // this call returns without throwing.
                responseParser.parseResponse(getResponseContent(httpResponse), transactionRes, blockInfo, null, resyncType);
                parsed = true;
            } catch (Throwable t) {
                log.error("Error parsing transaction response", t);
            }
            
            // The error code string must be a number; "0" is success, and a non-numeric code makes
            // parseInt throw out of this method.
            if (parsed && Integer.parseInt(transactionRes.getErrorCode()) == 0) {             
                log.info("Created Successfully");
                final String newRequestId = transactionRes.getRequestId();
                
                // Remapping happens only when an earlier request id is given; a null skips it.
                if(oldRequestId != null) {
                    TransactionManager.updateRequestId(oldRequestId, newRequestId, transType);
                }
                
                // The extra thread only schedules the timer task and then ends. The wait interval
                // is taken as milliseconds, so "3000" sends the status inquiry three seconds later
                // under the new request id.
                Runnable r = new Runnable(){

                    public void run() {
                        log.info("Waiting " + Integer.parseInt(transactionRes.getWaitInterval()) + "ms to send status inquiry");
                        Timers.schedule(new TimerTask(){
                            public void run()
                            {
                                WebServices.invokeTransactionStatusRequest(newRequestId,
                                                                           transType, 
                                                                           "10", 
                                                                           "false", 
                                                                           "false", 
                                                                           context,
                                                                           resyncType);                               
                            }       
                        }, Integer.parseInt(transactionRes.getWaitInterval()));
                        
                    }
                };
                Thread t = new Thread(r);
                t.start();
            }
            else {
                log.error("Resync failed with error code: " + transactionRes.getErrorCode());
                Intent resyncStatus = new Intent("Resync");
                resyncStatus.putExtra("Success", false);
                context.sendBroadcast(resyncStatus);
                ProgressBarUtil.removeProgressBar(context);
            }
        }
        else {
            // Non-2xx statuses report the error for the transaction type, passing false, and clear
            // the progress bar.
            WebServices.giveErrorMessage(httpResponse, transType, false, context);
            ProgressBarUtil.removeProgressBar(context);
        }
    }
}
