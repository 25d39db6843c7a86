/*
 * Turns an agreements XML document, held as bytes, into a list of Agreement objects with an XML
 * pull parser. parse checks for the root element and hands each agreement child to parseAgreement.
 * parseAgreement reads the known fields itself and delegates renewal to parseRenewal and features
 * to FeaturesParser. Each method requires its start tag on entry and its matching end tag on exit,
 * so the cursor moves strictly forward through one nesting level per call. Unknown elements are
 * logged and skipped, and agreements without any positive price are dropped with a warning.
 */
package org.obtebex.mobile.payment.service.agreement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import java.util.ArrayList;
import java.util.List;
import org.apache.log4j.Logger;

import org.obtebex.mobile.payment.model.Agreement;
import org.obtebex.mobile.provisioning.service.license.FeaturesParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import org.xmlpull.v1.wrapper.XmlPullWrapperFactory;

public class AgreementsParser
{

   private static final String  NAMESPACE         = "";

   private static final String  ROOT_ELEMENT      = "agreements";

   private static final String  AGREEMENT_ELEMENT = "agreement";
   private static final String  RENEWAL_ELEMENT   = "renewal";

   private static final Logger  log               = Logger.getLogger( AgreementsParser.class );

   public static List parse( byte[] agreementsXml ) throws IOException, XmlPullParserException
   {
      XmlPullParserWrapper parser = XmlPullWrapperFactory.newInstance().newPullParserWrapper();

      // Without a charset, InputStreamReader decodes the bytes with the platform default encoding,
      // whatever the XML prolog declares.
      parser.setInput( new InputStreamReader( new ByteArrayInputStream( agreementsXml ) ) );

      // A raw list of Agreement objects in document order. It is empty if the root has no
      // agreement with a positive price.
      List agreements = new ArrayList();

      // Skip header
      parser.nextTag();

      // Throws XmlPullParserException if the first element is not agreements.
      parser.require( XmlPullParser.START_TAG, NAMESPACE, ROOT_ELEMENT );

      // nextTag skips whitespace. It returns START_TAG for each child and END_TAG at the closing
      // root tag, and throws if it meets other text between children.
      while ( parser.nextTag() == XmlPullParser.START_TAG )
      {

         if ( parser.getName().equals( AGREEMENT_ELEMENT ) )
         {
            final Agreement agreement = parseAgreement( parser );
            double initiationPrice = agreement.getInitiationPrice();
            double renewalPrice = agreement.getRenewalPrice();
            // An agreement is dropped only when both prices are zero or negative. For example,
            // initiation 0 with renewal 2.99 is kept. Initiation 0 with no renewal element is
            // dropped, because renewal stays 0.0.
            if ( initiationPrice <= 0 && renewalPrice <= 0 )
            {
               log.warn( "Not adding agreement[" + agreement.getCode() + "] because it has no price." );
            }
            else
            {
               agreements.add( agreement );
            }
         }
         else
         {
            log.warn( "Unhandled Element in Agreements: " + parser.getName() );
            // Moves past the whole unknown element, so the loop resumes at its next sibling.
            parser.skipSubTree();
         }
      }

      parser.require( XmlPullParser.END_TAG, NAMESPACE, ROOT_ELEMENT );

      return agreements;
   }

   /**
    * Fields missing from the element keep the Agreement defaults of 0 or null, and a repeated
    * element overwrites the earlier value. Non-numeric text in id, ordinal or a price throws
    * NumberFormatException, which aborts the whole parse.
    */
   private static Agreement parseAgreement( XmlPullParserWrapper parser ) throws NumberFormatException, XmlPullParserException, IOException
   {

      Agreement agreement = new Agreement();

      parser.require( XmlPullParser.START_TAG, NAMESPACE, AGREEMENT_ELEMENT );

      while ( parser.nextTag() == XmlPullParser.START_TAG )
      {

         if ( "id".equals( parser.getName() ) )
         {
            // nextText returns the element's text and leaves the cursor on its end tag, so the
            // next nextTag reaches the following sibling. A child element inside makes it throw.
            agreement.setId( Long.parseLong( parser.nextText() ) );
         }
         else if ( "ordinal".equals( parser.getName() ) )
         {
            agreement.setOrdinal( Integer.parseInt( parser.nextText() ) );
         }
         else if ( "code".equals( parser.getName() ) )
         {
            agreement.setCode( parser.nextText() );
         }
         else if ( "name".equals( parser.getName() ) )
         {
            agreement.setName( parser.nextText() );
         }
         else if ( "description".equals( parser.getName() ) )
         {
            agreement.setDescription( parser.nextText() );
         }
         else if ( "features".equals( parser.getName() ) )
         {
            // Parsing of the features subtree is delegated, and the next nextTag continues from
            // wherever that call leaves the cursor.
            agreement.setFeatures( FeaturesParser.parseFeatures( parser ) );
         }
         else if ( "initiation".equals( parser.getName() ) )
         {
            agreement.setInitiationPrice( Double.parseDouble( parser.nextText() ) );
         }
         else if ( RENEWAL_ELEMENT.equals( parser.getName() ) )
         {
            // Renewal holds nested price and frequency elements, so it needs its own loop rather
            // than nextText.
            parseRenewal( parser, agreement );
         }
         else if ( "termination".equals( parser.getName() ) )
         {
            agreement.setTerminationPrice( Double.parseDouble( parser.nextText() ) );
         }
         else
         {
            log.warn( "Unhandled Element in Agreement: " + parser.getName() );
            parser.skipSubTree();
         }
      }

      // Confirms the loop stopped on this agreement's own end tag.
      parser.require( XmlPullParser.END_TAG, NAMESPACE, AGREEMENT_ELEMENT );

      return agreement;
   }

   /**
    * Sets the renewal price and frequency on the given agreement in place. Either one may be
    * absent, which leaves 0.0 or null.
    */
   private static void parseRenewal( XmlPullParserWrapper parser, Agreement agreement ) throws NumberFormatException, XmlPullParserException,
         IOException
   {
      parser.require( XmlPullParser.START_TAG, NAMESPACE, RENEWAL_ELEMENT );

      while ( parser.nextTag() == XmlPullParser.START_TAG )
      {

         if ( "price".equals( parser.getName() ) )
         {
            agreement.setRenewalPrice( Double.parseDouble( parser.nextText() ) );
         }
         else if ( "frequency".equals( parser.getName() ) )
         {
            agreement.setRenewalFrequency( parser.nextText() );
         }
         else
         {
            log.warn( "Unhandled Element in Renewal: " + parser.getName() );
            parser.skipSubTree();
         }
      }

      parser.require( XmlPullParser.END_TAG, NAMESPACE, RENEWAL_ELEMENT );
   }
}
