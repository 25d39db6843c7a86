/*
 * Pull-parses an order-status XML reply whose root is <response>, holding <order> elements whose
 * children give the agreement, reference id and status type. Results go into the PaymentDetails
 * passed in. PaymentDetailsStore is cleared as soon as order reading starts and is refilled only
 * by an order whose status qualifies. Each helper consumes the children of its own element up to
 * the matching end tag and skips unknown subtrees, so control returns to the caller just past that
 * element. Any error is logged and rethrown to the caller.
 */
package org.obtebex.android.payment.service.payment.update;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.util.io.StringInputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import org.xmlpull.v1.wrapper.XmlPullWrapperFactory;

public class SubscriptionParser
{
	private final static Logger log = Logger.getLogger( SubscriptionParser.class );
	
	public static void parsePaymentDetailsResponse( PaymentDetails paymentDetails, String responseXML )
            throws Throwable
    {
		XmlPullParserWrapper parser = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
        try
        {
            parser.setInput( new InputStreamReader( new StringInputStream( responseXML ) ) );

            parser.nextStartTag( "response" );
            String tagName = parser.getName();

            if ( tagName.equals( "response" ) )
            {
                parseOrder( parser, paymentDetails );
            }
            else
            {
                if ( log.isDebugEnabled() )
                {
                    log.debug( "Unhandled tag: " + parser.getName() );
                }
                parser.skipSubTree();
            }
        }
        catch( Throwable t )
        {
            log.error( "Error while parsing XML. Current text: " + parser.nextText() );
            throw t;
        }
    }

    private static void parseOrder( XmlPullParserWrapper parser, PaymentDetails paymentDetails )
            throws XmlPullParserException, IOException
    {
    	// Clearing here means a reply with no qualifying order leaves no stored details at all.
    	PaymentDetailsStore.instance().removeAll();
        // Read each order
        while ( parser.nextTag() == XmlPullParser.START_TAG )
        {
            String currentName = parser.getName();

            if ( Text.equals( currentName, "order" ) )
            {
            	paymentDetails.setOrderId( parser.getAttributeValue( "id" ) );
            	parseOrderStatus( parser, paymentDetails );
            }
            else
            {
                if ( log.isDebugEnabled() )
                {
                    log.debug( "Unhandled tag: " + parser.getName() );
                }
                parser.skipSubTree();
            }
        }
    }

    private static void parseOrderStatus( XmlPullParserWrapper parser, PaymentDetails paymentDetails )
            throws XmlPullParserException, IOException
    {
    	// Reset on each call, so a status or reference id from an earlier order never carries into
    	// this one.
    	String statusType = null;
    	String referenceId = null;
        while ( parser.nextTag() == XmlPullParser.START_TAG )
        {
            String currentName = parser.getName();
            
            if ( Text.equals( currentName, "agreement" ) )
            {
                // Set on the caller's details whatever the status turns out to be, so
                // SubscriptionInformationCallback matches agreements with it even when nothing is
                // persisted below.
                paymentDetails.setAgreementCode( parseAgreementCode( parser, paymentDetails ) );
            }
            else if ( Text.equals( currentName, "referenceId" ) )
            {
                referenceId = parser.nextText();
            }
            else if ( Text.equals( currentName, "statusType" ) )
            {
                statusType = parser.nextText();
            }
            else
            {
                if ( log.isDebugEnabled() )
                {
                    log.debug( "Unhandled tag: " + parser.getName() );
                }
                parser.skipSubTree();
            }
        }
        
        // Persist the status unless it is missing, cancelled, new, or a processing error without a reference ID
        if ( !Text.isNull( statusType ) && !Text.equals( statusType, "CANCELLED" ) &&
        	 !Text.equals( statusType, "NEW" ) && !Text.equals( statusType, "PROCESSING_ERROR" ) || (Text.equals( statusType, "PROCESSING_ERROR" ) && !Text.isNull( referenceId ) ) )
        {
        	// Reached for a status such as "ACTIVE", or for "PROCESSING_ERROR" with a referenceId
        	// like "R1"; a missing status, "NEW", "CANCELLED", or "PROCESSING_ERROR" with no
        	// referenceId persists nothing.
        	paymentDetails.setOrderStatusType( statusType );
        	PaymentDetailsStore.instance().removeAll();
    		PaymentDetailsStore.instance().persist( paymentDetails );
        }
    }

    /**
     * Reads the children of <agreement> and returns the text after "@" in the last <parent> seen,
     * for example "17" from "plan@17", or null when no <parent> appears.
     */
    private static String parseAgreementCode( XmlPullParserWrapper parser, PaymentDetails paymentDetails )
            throws XmlPullParserException, IOException
    {
		String code = null;
		while ( parser.nextTag() == XmlPullParser.START_TAG )
        {
            // Check for parent iD.
			String currentName = parser.getName();
			
			if ( "parent".equals( currentName ) )
			{
				String uniqueCode = parser.nextText();
				code = Text.substringAfter( uniqueCode, "@" );
			}
            else
            {  
            	if ( log.isDebugEnabled() )
                {
                    log.debug( "Unhandled tag: " + parser.getName() );
                }
                parser.skipSubTree();
            }
        }
        
        return code;
    }
}
