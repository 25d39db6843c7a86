/*
 * Fetches the payment service configuration with a blocking HTTP GET on the calling thread and
 * hands the response to PaymentConfigurationRequestCallback to parse and store. The endpoint is
 * built from the provisioned application's service URL and module name plus the device ID.
 */
package org.obtebex.android.payment.service.payment.configuration;

import org.apache.log4j.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.provisioning.util.ProvisionedPaymentApplications;
import org.obtebex.mobile.rt.system.MobileDevice;

/**
 * Controls HttpRequests to the payment service for getting a new PaymentServiceConfiguration
 */
public class PaymentServiceConfigurationService {

	private static final Logger log = Logger.getLogger( PaymentServiceConfigurationService.class );

	public static void requestPaymentServiceConfiguration() {
		log.info( "Queueing request for new PaymentServiceConfiguration details from the Payment Services server." );

		String paymentServerURL = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl();
		
		// With base URL B, module M and device ID D, the result is B +
		// "application/M/paymentServiceConfiguration/?deviceExternalId=D&referrerUrl=". B must
		// already end in a slash, because none is added here.
		String endpoint = paymentServerURL +
		 	"application/" + ProvisionedPaymentApplications.getApplication().getModuleName() + "/" +
		 	"paymentServiceConfiguration/";

		endpoint += "?deviceExternalId=" + MobileDevice.instance().getDeviceId();

		endpoint += "&referrerUrl=";
		
		final HttpGet request = new HttpGet( endpoint );

		final HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		try {
			// execute blocks until the reply arrives, so this method belongs off the UI thread.
			response = httpClient.execute( request );
		}
		catch( Throwable t ) {
			log.error( "Failed to send PaymentServiceConfiguration request", t );
		}

		// If execute threw, response is still null. The callback's own catch absorbs the resulting
		// exception and then only logs a warning.
		PaymentConfigurationRequestCallback.handleResponse( response );
	}

}
