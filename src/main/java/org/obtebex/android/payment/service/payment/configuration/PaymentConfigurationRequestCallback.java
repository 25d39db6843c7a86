/*
 * Turns the body of the configuration response into a stored PaymentServiceConfiguration: the body
 * is read as text, parsed with the Android parser, and the result is persisted. Each stage catches
 * its own failure and logs it. A read error, an empty body, a parse error or a null result
 * therefore ends with a log message and no persist call from this method.
 */
package org.obtebex.android.payment.service.payment.configuration;

import org.apache.http.HttpResponse;
import org.obtebex.mobile.payment.model.PaymentServiceConfiguration;
import org.obtebex.mobile.util.io.IOUtility;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the response from the <code>PaymentConfigurationRequest</code>.
 */

public class PaymentConfigurationRequestCallback {

	private static Logger log = LoggerFactory.getLogger( PaymentConfigurationRequestCallback.class );

	/**
	 * Handles the http response from the <code>PaymentConfigurationRequest</code>.
	 * @param response the http response
	 */
	public static void handleResponse( HttpResponse response ) {
		// Initialised before the try so that the variable is still defined when reading the body
		// throws, including when the response itself is null.
		String paymentServiceConfigurationXML = "";
		try {
			paymentServiceConfigurationXML = IOUtility.getInputStreamAsString( response.getEntity().getContent() );
		}
		catch( Throwable t ) {
			log.error( "Error while getting PaymentServiceConfigurationResponse: ", t );
		}
		
		// The guard avoids building the whole response string when debug logging is off.
		if( log.isDebugEnabled() ) {
			log.debug( "Received payment configuration response: " + paymentServiceConfigurationXML );
		}
		
		if( !Text.isNull( paymentServiceConfigurationXML ) ) {
			PaymentServiceConfiguration paymentServiceConfig = null;
			try {
				AndroidPaymentServiceConfigurationParser parser = new AndroidPaymentServiceConfigurationParser();
				paymentServiceConfig = parser.parse( paymentServiceConfigurationXML );
			}
			catch( Throwable t ) {
				log.error( "Could not parse payment service configuration from XML: " + paymentServiceConfigurationXML, t );
			}
			
			if( paymentServiceConfig != null ) {
				if( log.isDebugEnabled() ) {
					log.debug( "Saving parsed payment service configuration to persistent store." );
				}
				// The parsed configuration goes to the shared store singleton, which addresses a
				// single configuration entry.
				PaymentServiceConfigurationStore.instance().persist( paymentServiceConfig );
			} else {
				log.warn( "Null payment service configuration parsed from XML: " + paymentServiceConfigurationXML );
			}
		} else {
			log.warn( "Null response received from payment service configuration request." );
		}
	}

}
