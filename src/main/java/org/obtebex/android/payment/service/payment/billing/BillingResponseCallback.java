package org.obtebex.android.payment.service.payment.billing;

import android.app.Activity;

import org.apache.http.HttpResponse;
import org.obtebex.android.AlertDialogs;
import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.android.payment.util.ProgressUpdateUtil;
import org.obtebex.android.util.io.IOUtility;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the response from the billing data submission to the payment service. 
 */
public class BillingResponseCallback {

	private static Logger log = LoggerFactory.getLogger( BillingResponseCallback.class );

	/**
	 * Handles the response from the payments server to submission of billing information.
	 * @param response the http response
	 * @param mPaymentDetails the submitted payment details
	 * @param activity the activity showing the result
	 * @return the status code of the response
	 */
	public static int handleResponse( HttpResponse response, PaymentDetails mPaymentDetails, Activity activity ) {
		int statusCode = response.getStatusLine().getStatusCode();
		try {
		if( statusCode >= 200 && statusCode < 300 ) {
			String result = IOUtility.getInputStreamAsString( response.getEntity().getContent() );
			log.info( "Received Response: " + result );
			
			mPaymentDetails.setCreditCardNumber( "" );
			mPaymentDetails.setCreditCardVerificationCode( "" );
			
			PaymentDetailsStore.instance().persist( mPaymentDetails );
			AlertDialogs.inform( activity, "Your billing information has been updated" );
		} else {
			AlertDialogs.inform( activity, "Billing information update failed.  Please check your information and try again" );
		}
		
		ProgressUpdateUtil.removeProgressBar( activity );
		}
		catch( Throwable t ) {
			log.error( "Error while handling billing response", t );
		}
		
		return statusCode;
	}

}
