/*
 * Supplies the Android timer task that polls the payment server for one order's status and turns
 * the reply into user feedback and stored records. The task reads the status body and matches it
 * by substring. A still-processing order is checked once more through the inherited
 * checkOrderStatus with retries turned off. A successful order triggers a license update, persists
 * the configuration and card-scrubbed details, and shows an acceptance dialog; any other reply
 * reports a decline or failure. Server errors and exceptions show a generic message and report the
 * payment as not complete, and the HTTP client is shut down after every run.
 */
package org.obtebex.android.payment.service.processing;

import android.app.Activity;

import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.AlertDialogs;
import org.obtebex.android.payment.service.persistent.PaymentConfigurationStore;
import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.android.payment.util.ProgressUpdateUtil;
import org.obtebex.android.provisioning.service.license.AndroidLicenseService;
import org.obtebex.android.provisioning.util.ProvisionedPaymentApplications;
import org.obtebex.android.util.io.IOUtility;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.payment.model.PaymentConfiguration;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.payment.service.payment.processing.AbstractPaymentStatusService;

public class PaymentStatusService extends AbstractPaymentStatusService {
	private Activity activity;
	
	public PaymentStatusService( Activity activity ) {
		setActivity( activity );
	}
	
	/**
	 * tryAgain allows one more status check while the server still reports Processing. The retry
	 * passes false, so a second Processing reply falls through to the generic "Payment failed"
	 * message, since it contains neither the success marker nor the decline marker.
	 */
	protected TimerTask getOrderStatusTimerTask( final String orderId, final PaymentConfiguration paymentConfiguration, final PaymentDetails paymentDetails, final boolean tryAgain ) {
		TimerTask timerTask = new TimerTask()
        {
            public void run()
            {
            	HttpClient client = new DefaultHttpClient();
            	try {
            		// Copied to a final local so the OK-dialog Runnable below can capture it.
            		final Activity activity = getActivity();
    		    	String paymentUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl() + "order/" + orderId + "/status";
                    HttpGet getMethod = new HttpGet(paymentUrl);
                    HttpResponse response = client.execute( getMethod );

        			int statusCode = response.getStatusLine().getStatusCode();

                    String result = IOUtility.getInputStreamAsString( response.getEntity().getContent() );
                    
                    // Only 200 and 201 count as a reply to interpret; any other code, such as 404
                    // or 500, goes to the server-error branch.
                    if ( statusCode == 200 || statusCode == 201 ) {
                    	if ( tryAgain && Text.contains( result, "order_status=Processing" ) ) {
                    		log.info( "Retrying order status check for order: " + orderId );
                    		checkOrderStatus( orderId, paymentConfiguration, paymentDetails, false );
        				} else {
        					// Process the results from the site
                            log.info( "Order update response from server for order " + orderId + ": " + result );                   
        					if ( Text.contains( result, "order_status=Processed succesfully" ) ) {
        						
        								
    		    					log.info( "Processing/pre-validation approved. Requesting license update before notifying the user." );
    		    					
	        						//even though the transaction is accepted, we still have to confirm
	            		    		//that the application is updated, so we might want to force a license
	            		    		//update before accepting the notification from the user
            				        AndroidLicenseService licenseService = new AndroidLicenseService();
            				        licenseService.onPaymentAccepted();
	        						
    		    					// Store transaction and payment configuration
	            		    		PaymentConfigurationStore.instance().persist( paymentConfiguration );
	            		    		
	            		    		// The card number and verification code are blanked before the
	            		    		// details are persisted, so they are not written to the store.
	            		    		paymentDetails.setCreditCardNumber("");
	            		    		paymentDetails.setCreditCardVerificationCode("");
	            		    		// Copies the agreement code from the configuration so both
	            		    		// stored records name the same agreement.
	            		    		paymentDetails.setAgreementCode( paymentConfiguration.getAgreementCode() );
	            		    		paymentDetails.setOrderId( orderId );
                					// Store Payment Details
	            		    		PaymentDetailsStore.instance().persist( paymentDetails );
	            		    		
	            		            // paymentComplete(true) runs from the dialog's callback, while
	            		            // the progress bar is removed straight away below.
	            		            AlertDialogs.askOk( activity, "Payment has been accepted", new Runnable() {
	                                    public void run() {
	                                        ProgressUpdateUtil.paymentComplete( true, activity );
	                                    }
	                                });
    	    	    				
        		    				ProgressUpdateUtil.removeProgressBar( activity );
        					} else {
    							// A declined payment gets its own message; any other reply text
    							// gets the generic failure message.
    							if ( Text.contains( result, "order_status=Payment failed" ) ) {
    								AlertDialogs.inform( activity, "Payment was declined. Please check your information and try again." );
    							} else {
    								AlertDialogs.inform( activity, "Payment failed. Please check your information and try again." );
    							}
    	            			
    	            			ProgressUpdateUtil.removeProgressBar( activity );
    	            			ProgressUpdateUtil.paymentComplete( false, activity );
    				            log.info( "The transaction failed:" + "\nOrder: " + orderId + "\nStatus: " + result );
    		    			}
        				}
                    } else {
                    	log.warn( "Invalid response code from server:" + "\nCode: " + statusCode + "\nValue: " + result + "\nOrder: " + orderId );

                    	AlertDialogs.inform( activity, "There was an error with the Payments Server.  Please try again later." );
                    	
                    	ProgressUpdateUtil.removeProgressBar( activity );
                    	ProgressUpdateUtil.paymentComplete( false, activity );
                    }
            	} catch (Throwable t) {
            		log.error( "Error while getting order status", t );
            		// Uses getActivity() because the local activity is declared inside the try
            		// block.
            		AlertDialogs.inform( getActivity(), "There was an error with the Payments Server.  Please try again later." );
            		ProgressUpdateUtil.removeProgressBar( getActivity() );
            		ProgressUpdateUtil.paymentComplete( false, getActivity() );
            	} finally {
            		// Runs on every path so this task's own client releases its connections.
            		client.getConnectionManager().shutdown();
            	}
            }
        };
        return timerTask;
	}
    
	private void setActivity( Activity activity ) {
		this.activity = activity;
	}
	private Activity getActivity( ) {
		return this.activity;
	}
}
