/*
 * Handles a subscription-information reply: it reads the body and lets SubscriptionParser fill a
 * PaymentDetails from it. It then fetches the application's carrier-billing agreements. For an
 * agreement whose id matches the parsed agreement code, it replaces the stored
 * PaymentConfiguration with one built from that agreement and the running application's names. A
 * failure to parse the reply is only logged, so the agreement lookup still runs with whatever the
 * parser set before failing. Every other failure is caught by the outer handler and logged, so
 * callers never see an exception.
 */
package org.obtebex.android.payment.service.payment.update;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.payment.service.persistent.PaymentConfigurationStore;
import org.obtebex.android.util.io.IOUtility;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.payment.model.Agreement;
import org.obtebex.mobile.payment.model.PaymentConfiguration;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.payment.service.agreement.AgreementsParser;
import org.obtebex.mobile.rt.system.MobileApplication;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscriptionInformationCallback
{
	private static Logger log = LoggerFactory.getLogger( SubscriptionInformationCallback.class );

	/**
	 * rootUrl is joined to "application/" with no separator, so it must end with a slash for the
	 * agreement path to be well formed.
	 */
	public static void handleResponse( HttpResponse result, String rootUrl, String appCode ) {
		try
        {
			// Read Response
			String responseText = IOUtility.getInputStreamAsString( result.getEntity().getContent() );
			log.info( "Received Subscription Information Response: " + responseText );

			if ( responseText != null )
            {
				PaymentDetails paymentDetails = new PaymentDetails();
				PaymentConfiguration paymentConfiguration = new PaymentConfiguration();
				
				// Parse Response
				try
                {
					SubscriptionParser.parsePaymentDetailsResponse( paymentDetails, responseText );
                }
				catch (Throwable e)
                {
					log.error( "Error parsing transaction response", e );
                }

				// Retrieve Agreements and match to request; Also store order information for display as necessary
				String agreementUrl = rootUrl + "application/" + appCode + "/agreement?carrierBilling=true";
				HttpGet getMethod = new HttpGet( agreementUrl );

				HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute( getMethod );

				// Starts empty, so a null reply, an empty body or a parse failure makes the
				// matching loop run zero times and leaves the stored configuration as it was.
				List resultAgreements = new ArrayList();

				if ( response != null ) {
					String responseVal = IOUtility.getInputStreamAsString( response.getEntity().getContent() );
					if ( !Text.isNull( responseVal ) )
	                {
	                    if ( log.isDebugEnabled() )
	                    {
	                        log.debug( "Received response: " + responseVal );
	                    }
	
	                    try
	                    {
	                        resultAgreements = AgreementsParser.parse( responseVal.getBytes() );
	                    }
	                    catch ( Throwable e )
	                    {
	                        log.error( "Could not parse returned agreements for HTTP response: "
	                                + responseVal, e );
	                    }
					}
					else {
						log.warn( "Null response value returned when retrieving agreements." );
					}
				}
				else {
					log.warn( "Null response returned when retrieving agreements." );
				}

				for ( int i = 0; i < resultAgreements.size(); i++ )
				{
					Agreement agreement = ( Agreement ) resultAgreements.get( i );
					// Compares the agreement's numeric id, written as a decimal string, with the
					// code SubscriptionParser took from the text after "@"; id 17 matches a code
					// of "17".
					if ( Text.equals( Long.toString( agreement.getId() ), paymentDetails.getAgreementCode() ) )
					{
						// Clears the store before writing so it holds only this configuration; if
						// several agreements match, the same object is reused and the last one
						// written is what remains.
						PaymentConfigurationStore.instance().removeAll();
						paymentConfiguration.setAgreementCode( agreement.getCode() );
						paymentConfiguration.setCharge( agreement.getRenewalPrice() );
						paymentConfiguration.setApplicationCode( MobileApplication.instance().getModuleName() );
						paymentConfiguration.setRecipientName( MobileApplication.instance().getName() );
						PaymentConfigurationStore.instance().persist( paymentConfiguration );
					}
				}
			}
		}
		catch (Throwable e)
        {
			log.error( "Error handing subscription information response", e );
        }
	}
}
