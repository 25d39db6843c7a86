package org.obtebex.android.payment.service.payment.billing;

import android.app.Activity;

import org.apache.http.HttpResponse;
import org.obtebex.android.AlertDialogs;
import org.obtebex.android.payment.service.persistent.PaymentConfigurationStore;
import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.android.payment.util.ProgressUpdateUtil;
import org.obtebex.android.util.io.IOUtility;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CancelSubscriptionResponseCallback {

	private static Logger log = LoggerFactory.getLogger( CancelSubscriptionResponseCallback.class );

	/**
	 * Handles the response from the payments server to a subscription cancellation request.
	 * @param response the http response
	 * @param showDialogs whether to show dialogs to the user
	 * @param activity the activity showing the result
	 * @return the status code of the response
	 */
	public static int handleResponse( HttpResponse response, boolean showDialogs, final Activity activity ) {

		int statusCode = response.getStatusLine().getStatusCode();

		try {
			if( 200 < statusCode && statusCode >= 300 ) {
				//Attempt failed.  Handle appropriately and ask to retry.
				erroredAttempt( statusCode, response.getStatusLine().getReasonPhrase(), showDialogs, activity );
			} else {
				String result = IOUtility.getInputStreamAsString( response.getEntity().getContent() );
				log.info( "Received Response: " + result );

				//Destroy the PaymentConfiguration and PaymentDetails because they've been cancelled.
				log.info( "Destroying PaymentConfiguration and PaymentDetails." );
				PaymentConfigurationStore.instance().removeAll();
				PaymentDetailsStore.instance().removeAll();
				
				if( showDialogs ) {
					AlertDialogs.askOk( activity, "Your subscription has been cancelled", new Runnable() {
						@Override
						public void run() {
							activity.finish();
						}
					} );
				}

				ProgressUpdateUtil.removeProgressBar( activity );
			}
		} catch( Throwable t ) {
			log.info( "Error while handling Cancel Subscription response", t );
		}

		return statusCode;
	}

	protected static boolean erroredAttempt( int statusCode, String reason, boolean showDialogs, final Activity activity ) {
		
		if( showDialogs ) {
			AlertDialogs.inform( activity, "There was a problem connecting with the server. Please try again later." );
		}
		
		log.error( "Error while cancelling subscription.  Response code: " + statusCode + ". Reason: " + reason );
		ProgressUpdateUtil.removeProgressBar( activity );
		
		return false;
	}
	
}
