/*
 * Sends billing, payment, cancellation and subscription-lookup requests for the provisioned
 * application to its payment service, creating a new DefaultHttpClient for each request. Each
 * request URL starts from the provisioned service URL. The posting methods attach their fields as
 * a browser-compatible multipart body, each field built through createStringbody. Any send failure
 * is logged and leaves the response null, and that response is passed to a callback class that
 * handles it. submitBillingDetails and submitPayment share the personal and card fields from
 * addPaymentDetailsParts. getErrorFieldsFromResponseValue turns a "bad_fields=" line from response
 * text into a list of field names.
 */
package org.obtebex.android.payment.service.payment;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import org.apache.log4j.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.payment.service.payment.billing.BillingResponseCallback;
import org.obtebex.android.payment.service.payment.billing.CancelSubscriptionResponseCallback;
import org.obtebex.android.payment.service.payment.billing.MbloxResponseCallback;
import org.obtebex.android.payment.service.payment.billing.PaymentResponseCallback;
import org.obtebex.android.payment.service.payment.update.SubscriptionInformationCallback;
import org.obtebex.android.provisioning.service.license.AndroidLicenseService;
import org.obtebex.android.provisioning.service.persistent.LicenseStore;
import org.obtebex.android.provisioning.util.ProvisionedPaymentApplications;
import org.obtebex.mobile.payment.model.PaymentConfiguration;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.provisioning.model.license.License;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.obtebex.mobile.util.CarrierNameUtil;
import org.obtebex.mobile.util.text.Text;

public class PaymentService
{
	/**
	 * Marker that getErrorFieldsFromResponseValue searches for; the comma-separated field names
	 * follow it up to the end of that line.
	 */
	private static final String BAD_FIELDS_PARAMETER = "bad_fields=";

	private static final Logger log = Logger.getLogger( PaymentService.class );

	public static final String PAYMENT_CONFIGURATION = "paymentConfiguration";
	public static final String PAYMENT_DETAILS = "paymentDetails";

	/**
	 * Posts to {serviceUrl}order/{orderId} and returns whatever
	 * BillingResponseCallback.handleResponse returns for this response.
	 */
	public static int submitBillingDetails( PaymentConfiguration paymentConfiguration, PaymentDetails paymentDetails,
			Activity activity )
	{
		// retrieve the orderId
		String orderId = paymentDetails.getOrderId();

		// build the URL for the payment request
		String baseUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl();

		StringBuffer buffer = new StringBuffer( baseUrl );
		buffer.append( "order" );
		buffer.append( "/" + orderId );
		HttpPost httpPost = new HttpPost( buffer.toString() );

		// the URL does not contain the agreement code, so it is sent as a part of the message
		MultipartEntity multipartEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE );
		// Added before the shared detail fields, so the agreement code is the first part of the
		// body.
		multipartEntity.addPart( "agreementCode", createStringbody( paymentConfiguration.getAgreementCode() ) );
		addPaymentDetailsParts( paymentDetails, multipartEntity );
		// add the content created by the multipartEntity to the httpPost instance
		httpPost.setEntity( multipartEntity );

		// Stays null if execute throws, and the callback receives it that way.
		HttpResponse response = null;
		// send the request to the server
		HttpClient httpClient = new DefaultHttpClient();
		try
		{
			response = httpClient.execute( httpPost );
		}
		catch ( Throwable t )
		{
			log.error( "Failed to send update request", t );
		}

		// process the response from the server and return the result
		return BillingResponseCallback.handleResponse( response, paymentDetails, activity );
	}

	/**
	 * Adds the fields in a fixed order; countryCode is the only part that is left out when its
	 * value is null. The postal code must not be null, because its length is read directly.
	 */
	private static void addPaymentDetailsParts( PaymentDetails paymentDetails, MultipartEntity multipartEntity )
	{
		multipartEntity.addPart( "deviceId", createStringbody( MobileDevice.instance().getDeviceId() ) );
		multipartEntity.addPart( "firstname", createStringbody( paymentDetails.getFirstName() ) );
		multipartEntity.addPart( "lastname", createStringbody( paymentDetails.getLastName() ) );
		multipartEntity.addPart( "address1", createStringbody( paymentDetails.getAddressLineOne() ) );
		multipartEntity.addPart( "address2", createStringbody( paymentDetails.getAddressLineTwo() ) );
		multipartEntity.addPart( "city", createStringbody( paymentDetails.getCity() ) );
		if ( paymentDetails.getCountryCode() != null )
		{
			multipartEntity.addPart( "countryCode", createStringbody( paymentDetails.getCountryCode() ) );
		}

		// short postal codes are replaced by a placeholder
		if ( paymentDetails.getPostalCode().length() >= 5 )
		{
			multipartEntity.addPart( "zipcode", createStringbody( paymentDetails.getPostalCode() ) );
			log.info( "zip code: " +  paymentDetails.getPostalCode() );
		}
		else
		{
			multipartEntity.addPart( "zipcode", createStringbody( "00000" ) );
		}

		multipartEntity.addPart( "state", createStringbody( paymentDetails.getState() ) );
		multipartEntity.addPart( "creditcardnumber", createStringbody( paymentDetails.getCreditCardNumber() ) );
		// Month and year are joined with no separator, month first, into one field.
		multipartEntity.addPart( "creditcarddate", createStringbody( paymentDetails.getCreditCardExpirationMonth()
				+ paymentDetails.getCreditCardExpirationYear() ) );
		multipartEntity.addPart( "creditcardcode", createStringbody( paymentDetails.getCreditCardVerificationCode() ) );
	}

	/**
	 * Creates an order at
	 * {serviceUrl}application/{applicationCode}/agreement/{agreementCode}/order. It lets
	 * PaymentResponseCallback handle the response, then returns the HTTP status code.
	 */
	public static int submitPayment( PaymentDetails paymentDetails, PaymentConfiguration paymentConfiguration, Activity parentActivity )
	{
		License license = LicenseStore.instance().load();
		// A missing or invalid stored license is replaced by a temporary one before the order is
		// sent.
		if ( ( license == null ) || !AndroidLicenseService.isLicenseValid( license ) )
		{
			AndroidLicenseService.assignTemporaryLicense();
		}

		// retrieve the agreement code from the paymentConfiguration
		String agreementCode = paymentConfiguration.getAgreementCode();
		// build the URL for the payment request
		String baseUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl();
		StringBuffer buffer = new StringBuffer( baseUrl );
		buffer.append( "application" );
		buffer.append( "/" + paymentConfiguration.getApplicationCode() );
		buffer.append( "/" + "agreement" );
		buffer.append( "/" + agreementCode );
		buffer.append( "/" + "order" );

		HttpPost httpPost = new HttpPost( buffer.toString() );

		MultipartEntity multipartEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE );
		addPaymentDetailsParts( paymentDetails, multipartEntity );
		httpPost.setEntity( multipartEntity );

		// platformType refers to "ANDROID"
        httpPost.getParams().setParameter("platformType", "ANDROID");
        
        // platformVersion refers to the Android platform version
        // the var 'platformNumber' value is retrieved from MobileDevice.instance().getPlatformNumber();
        String platformNumber = MobileDevice.instance().getPlatformNumber();
        // Platform and phone values go into the request's parameter set, not the multipart body,
        // and each optional one is set only when Text.isNull reports false.
        if ( !Text.isNull( platformNumber ) )
        {
            httpPost.getParams().setParameter("platformVersion", platformNumber);
        }

		// primaryEmail is always empty here
        String primaryEmail = "";
        if ( !Text.isNull( primaryEmail ) )
        {
            httpPost.getParams().setParameter("primaryEmail", primaryEmail);
        }
        
        // get and set the user's phone number
        String phoneNumber = MobileDevice.instance().getPhoneNumber();
        if ( !Text.isNull( phoneNumber ) )
        {
            httpPost.getParams().setParameter("phoneNumber", phoneNumber);
        }
        
		HttpResponse response = null;
		// send the request to the server
		HttpClient httpClient = new DefaultHttpClient();
		
		try
		{
			response = httpClient.execute( httpPost );
		}
		catch ( Throwable t )
		{
			log.error( "Failed to send update request", t );
		}

		PaymentResponseCallback.handleResponse( response, paymentDetails, paymentConfiguration, parentActivity );

		return response.getStatusLine().getStatusCode();
	}
	
	/**
	 * Posts only the device id to {serviceUrl}order/{orderId}/cancel. cancelFlag is passed through
	 * to CancelSubscriptionResponseCallback, whose result is returned.
	 */
	public static int cancelSubscription( PaymentDetails paymentDetails, boolean cancelFlag, Activity activity )
	{
			// retrieve the orderId
			String orderId = paymentDetails.getOrderId();
			
			log.info("Cancelling subscriptions with orderId: " + orderId );

			// build the URL for the cancel request
			String baseUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl();
			StringBuffer buffer = new StringBuffer( baseUrl );
			buffer.append( "order" );
			buffer.append( "/" + orderId );
			buffer.append( "/" + "cancel" );
			
			HttpPost httpPost = new HttpPost( buffer.toString() );
			
			MultipartEntity multipartEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.addPart( "deviceId", createStringbody( MobileDevice.instance().getDeviceId()  ) );			
			httpPost.setEntity( multipartEntity );

			HttpResponse response = null;
			// send the request to the server
			HttpClient httpClient = new DefaultHttpClient();
			try
			{
				response = httpClient.execute( httpPost );
			}
			catch ( Throwable t )
			{
				log.error( "Failed to send update request", t );
			}
			
			
			// process the response from the server and return the result
			return CancelSubscriptionResponseCallback.handleResponse( response, cancelFlag, activity );
	}
	
	/**
	 * Takes the text after "bad_fields=", cuts it at the first line separator, splits it on commas
	 * and trims each name. Example: "bad_fields=city, zipcode" followed by a line separator gives
	 * ["city", "zipcode"]. The list is returned empty, never null, when the marker or the names
	 * are missing, and a warning is logged in that case.
	 */
	public static List getErrorFieldsFromResponseValue( String responseValue )
	{
		List badFields = new ArrayList();
		String badFieldsLine = Text.substringAfter( responseValue, BAD_FIELDS_PARAMETER );
		if ( !Text.isNull( badFieldsLine ) )
		{
			// Cutting here keeps any later lines of the response from being read as field names.
			if ( Text.contains( badFieldsLine, Text.lineSeparator() ) )
			{
				badFieldsLine = Text.substringBefore( badFieldsLine, Text.lineSeparator() );
			}
			if ( !Text.isNull( badFieldsLine ) )
			{
				List delimitedFields = Text.getListFromXDelimitedString( badFieldsLine, "," );
				if ( ( delimitedFields != null ) && ( delimitedFields.size() > 0 ) )
				{
					// Names keep their order from the response, and duplicates are kept.
					for ( int i = 0; i < delimitedFields.size(); i++ )
					{
						String badFieldName = Text.trim( (String) delimitedFields.get( i ) );
						log.debug( "Adding: " + badFieldName );
						badFields.add( badFieldName );
					}
				}
				else
				{
					log.warn( "No bad field names found in response value: " + responseValue );
				}
			}
			else
			{
				log.warn( "No bad field line found in response value: " + responseValue );
			}
		}
		else
		{
			log.warn( "No bad field parameter found in response value: " + responseValue );
		}

		return badFields;
	}
	
	/**
	 * Sends GET {serviceUrl}order/find?applicationCode={module}&deviceExternalId={deviceId} and
	 * passes the response, the base URL and the module name to SubscriptionInformationCallback.
	 * Nothing is returned to the caller.
	 */
	public static void checkSubscriptionInformation()
	{
		//get the url
		String baseUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl();
		//get the module name of the application
		String moduleName = ProvisionedPaymentApplications.getApplication().getModuleName();
		
		String scriptUrl = baseUrl + "order/find?applicationCode=" + moduleName + "&deviceExternalId=" + MobileDevice.instance().getDeviceId();
		
		//send the request to the server
		HttpGet httpGet = new HttpGet( scriptUrl );
		HttpResponse response = null;
		HttpClient httpClient = new DefaultHttpClient();
		try
		{
			response = httpClient.execute( httpGet );
		}
		catch ( Throwable t )
		{
			log.error( "Failed to send update request", t );
		}
		
		//process the response from the server
		SubscriptionInformationCallback.handleResponse( response, baseUrl, moduleName);
	}
	
	/**
	 * Posts the device id and the normalized carrier name to a cancel URL whose agreement segment
	 * is the module name with a fixed prefix. The callback's own result is discarded, and the HTTP
	 * status code is returned instead.
	 */
	public static int cancelMbloxSubscription( boolean cancelFlag, Activity activity )
	{
			String baseUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl();
			String moduleName = ProvisionedPaymentApplications.getApplication().getModuleName();
			String normalizedCarrierName = CarrierNameUtil.getNormalizedCarrierName( MobileDevice.instance().getCarrierName() );
			
			// build the URL for the cancel request
			StringBuffer buffer = new StringBuffer( baseUrl );
			buffer.append( "application" );
			buffer.append( "/" + moduleName );
			buffer.append( "/" + "agreement" );
			// The agreement code is derived here from the module name, so no code is passed in.
			// Example: module "abc" gives the segment "mblox-abc".
			buffer.append( "/" + "mblox-" + moduleName );
			buffer.append( "/" + "mblox" );
			buffer.append( "/" + "cancel" );
			
			HttpPost httpPost = new HttpPost( buffer.toString() );
			
			MultipartEntity multipartEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.addPart( "deviceId", createStringbody( MobileDevice.instance().getDeviceId()  ) );			
			multipartEntity.addPart( "carrier", createStringbody( normalizedCarrierName ) );
			httpPost.setEntity( multipartEntity );

			HttpResponse response = null;
			// send the request to the server
			HttpClient httpClient = new DefaultHttpClient();
			try
			{
				response = httpClient.execute( httpPost );
			}
			catch ( Throwable t )
			{
				log.error( "Failed to send mBlox cancellation", t );
			}
			
			
			// process the response from the server and return the result
			 CancelSubscriptionResponseCallback.handleResponse( response, cancelFlag, activity);
			return response.getStatusLine().getStatusCode();
	}
	
	/**
	 * Posts the device id and normalized carrier name under the given agreement code. After
	 * MbloxResponseCallback handles the response, the HTTP status code is returned.
	 */
	public static int submitMBloxPayment( String agreementCode, Activity activity )
	{
		// build the URL .../application/{applicationCode}/agreement/{agreementCode}/mblox
		String baseUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl();
		String moduleName = ProvisionedPaymentApplications.getApplication().getModuleName();
		String deviceId = MobileDevice.instance().getDeviceId();
		String normalizedCarrierName = CarrierNameUtil.getNormalizedCarrierName( MobileDevice.instance().getCarrierName() );
		
		StringBuffer url = new StringBuffer( baseUrl );
		url.append( "application" );
		url.append( "/" + moduleName );
		url.append( "/" + "agreement" );
		url.append( "/" + agreementCode );
		url.append( "/" + "mblox" );
		
		HttpPost httpPost = new HttpPost( url.toString () );
		
		MultipartEntity multipartEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE );
		multipartEntity.addPart( "deviceId", createStringbody( deviceId ) );
		multipartEntity.addPart( "carrier", createStringbody( normalizedCarrierName ) );
		httpPost.setEntity( multipartEntity );
		
		HttpResponse response = null;
		// send the request to the server
		HttpClient httpClient = new DefaultHttpClient();
		try
		{
			response = httpClient.execute( httpPost );
		}
		catch ( Throwable t )
		{
			log.error( "Failed to send mBlox payment", t );
		}
		
		//process the response
		MbloxResponseCallback.handleResponse( response, activity );
		return response.getStatusLine().getStatusCode();
	}
	
	/**
	 * Wraps a value as a multipart text part. If construction throws, it logs at debug level and
	 * returns null, and callers pass that null to addPart as it is.
	 */
	public static StringBody createStringbody( String value )
	{
		StringBody stringBody = null;
		try
		{
			stringBody = new StringBody( value );
		}
		catch ( Throwable t )
		{
			log.debug( "Unable to create StringBody for: " + value );
		}
		return stringBody;
	}
}
