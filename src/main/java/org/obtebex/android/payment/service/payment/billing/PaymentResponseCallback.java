/*
 * Handles the payment server's reply to a payment submission. A failed status goes to
 * handleFailedResponse, which reads the body, shows the user a message and, for a 400, also opens
 * the provisioned application's payment error screen with the submitted details. Any other status
 * has its body treated as the order ID, which is stored on the payment details and passed to
 * PaymentStatusService to check the order's status. Both methods catch every Throwable and only
 * log it, so callers never receive an exception from here.
 */
package org.obtebex.android.payment.service.payment.billing;

import android.app.Activity;
import android.content.Intent;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.obtebex.android.AlertDialogs;
import org.obtebex.android.payment.service.processing.PaymentStatusService;
import org.obtebex.android.payment.util.ProgressUpdateUtil;
import org.obtebex.android.provisioning.util.ProvisionedPaymentApplications;
import org.obtebex.android.util.io.IOUtility;
import org.obtebex.mobile.payment.model.PaymentConfiguration;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the response from the payments server.
 */

public class PaymentResponseCallback {

	private static Logger log = LoggerFactory.getLogger( PaymentResponseCallback.class );

	/**
	 * Handles the response from the payments server to submission of payment information.
	 * @param response the http response
	 * @param mPaymentDetails the submitted payment details
	 * @param paymentConfiguration the payment configuration
	 * @param activity the activity showing the result
	 */
	public static void handleResponse( HttpResponse response, PaymentDetails mPaymentDetails, PaymentConfiguration paymentConfiguration, final Activity activity ) {

		try {
			int statusCode = response.getStatusLine().getStatusCode();
				
			if( 200 < statusCode && statusCode >= 300 ) {
				//Attempt failed.  Handle appropriately and ask to retry.
				handleFailedResponse( response, mPaymentDetails, paymentConfiguration, activity );
			} else {
				// The whole body is taken as the order ID with no parsing. It is set on the
				// details before the status check so that the check runs against the updated
				// object.
				String result = IOUtility.getInputStreamAsString( response.getEntity().getContent() );
				log.info( "Received Order ID: " + result );
				mPaymentDetails.setOrderId( result );

				// The progress indicator is relabelled rather than removed, so it stays on screen
				// while the status check starts.
				ProgressUpdateUtil.updateProgress( "Checking payment status...", activity );
				PaymentStatusService pss = new PaymentStatusService( activity );
				pss.checkOrderStatus( result, paymentConfiguration, mPaymentDetails );
			}

		} catch( Throwable t ) {
			// An exception here, including one from a missing entity, is only logged, and no
			// dialog is shown on this path.
			log.error( "Error while handling Payment Response", t );
		}
	}

	private static void handleFailedResponse( HttpResponse response, PaymentDetails paymentDetails, PaymentConfiguration paymentConfiguration, final Activity activity ) {

		try {
			int statusCode = response.getStatusLine().getStatusCode();
			// The body is read before branching so that both the 400 case and the other failures
			// can log it.
			String result = IOUtility.getInputStreamAsString( response.getEntity().getContent() );
			String message = "";

			if( statusCode == HttpStatus.SC_BAD_REQUEST ) {
				log.warn( "Invalid data sent to the Payment Service.  Response Value: " + result );

				message = "Please correct your information and try again.";

				// The error activity class comes from the provisioned application. The details and
				// configuration travel as intent extras so that this screen receives exactly what
				// was submitted.
				Intent i = new Intent( activity, ProvisionedPaymentApplications.getApplication().getPaymentErrorActivity() );
				i.putExtra( "PaymentDetails", paymentDetails );
				i.putExtra( "PaymentConfiguration", paymentConfiguration );

				activity.startActivity( i );
			} else {
				log.info( "Could not contact Payment Service.\n" + "Response Code: " + statusCode + "\n" + "Response Value: " + result );
				message = "There is a problem communicating with the Payments Server. Please try again later.";
			}

			// The dialog is shown in both branches, after the error activity has been started in
			// the 400 case.
			AlertDialogs.inform( activity, message );
		} catch( Throwable t ) {
			log.error( "Error while handling failed Payment request", t );
		}

	}

}
