/*
 * Fetches the provisioned application's agreements from its payment service with an HTTP GET and
 * parses the response body into a list. The URL is built from the provisioned service URL and
 * module name, plus a carrierBilling flag and an optional URL-encoded group. A failure while
 * building, sending or parsing is logged rather than thrown, and the caller then receives an empty
 * list. The finally block shuts down the client's connection manager once a client has been
 * created.
 */
package org.obtebex.android.payment.service.agreement;

import java.util.ArrayList;
import java.util.List;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.provisioning.util.ProvisionedPaymentApplications;
import org.obtebex.android.util.io.IOUtility;
import org.obtebex.mobile.payment.service.agreement.AgreementsParser;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgreementService 
{
	private static Logger log = LoggerFactory.getLogger( AgreementService.class );

	/**
	 * Example: with module "abc", includeCarrierBilling true and group "a b", the URL ends in
	 * "application/abc/agreement/?carrierBilling=true&group=a+b", because URLEncoder turns the
	 * space into '+'.
	 */
	public static List requestAgreements( boolean includeCarrierBilling, String group )
	{
		List agreements = new ArrayList();
		// Declared outside the try so the finally block can reach it; it stays null if building
		// the URL throws first, and then there is nothing to shut down.
		HttpClient httpClient = null;
		try
		{
			String applicationCode = ProvisionedPaymentApplications.getApplication().getModuleName();
			String agreementUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl() + "application/" + applicationCode + "/agreement/?carrierBilling=";
			if ( includeCarrierBilling )
			{
				agreementUrl += "true";
			}
			else
			{
				agreementUrl += "false";
			}
			if ( group != null )
			{
				agreementUrl += "&group="+URLEncoder.encode( group, "UTF-8" );
			}
			
			HttpGet getRequest = new HttpGet( agreementUrl );
			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute( getRequest );
			if ( response != null )
			{
				String responseValue = IOUtility.getInputStreamAsString( response.getEntity().getContent() );
				// A null or empty body skips parsing, so the empty list created above is returned.
				if ( !Text.isNull( responseValue ) )
				{
					if ( log.isDebugEnabled() ) log.debug( "Received response: " + responseValue );
					try
					{
						// The list is only replaced when parsing succeeds; a parse error leaves
						// the empty list in place.
						agreements = AgreementsParser.parse( responseValue.getBytes() );
					}
					catch ( Throwable e )
					{
						log.error( "Could not parse returned agreements for HTTP response: " + responseValue, e );
					}
				}
				else
				{
					log.warn( "Null response value returned when retrieving agreements." );
				}
			}
			else
			{
				log.warn( "Null response returned when retrieving agreements." );
			}
		}
		catch ( Throwable t )
		{
			log.error( "Error encountered while requesting agreements", t );
		}
		finally
		{
			if ( httpClient != null )
			{
				httpClient.getConnectionManager().shutdown();
			}
		}

		return agreements;
	}

}
