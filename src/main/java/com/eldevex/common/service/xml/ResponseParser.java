package com.eldevex.common.service.xml;

import com.eldevex.common.model.ApplicationSettings;
import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.BlockedNumber;
import com.eldevex.common.model.Complaint;
import com.eldevex.common.model.Contact;
import com.eldevex.common.model.ContactManagementStatInfo;
import com.eldevex.common.model.ContactSyncResult;
import com.eldevex.common.model.LookupInfo;
import com.eldevex.common.model.SearchResult;
import com.eldevex.common.model.SmartBlockNumber;
import com.eldevex.common.model.TransactionResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.log4j.Logger;

import org.obtebex.mobile.payment.model.PaymentConfiguration;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.obtebex.mobile.util.io.IOUtility;
import org.obtebex.mobile.util.io.StringInputStream;
import org.obtebex.mobile.util.text.Text;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import org.xmlpull.v1.wrapper.XmlPullWrapperFactory;

/**
 * Base class for parsers that can take either the Database Inquiry or 
 * Status Inquiry responses.
 */
public abstract class ResponseParser
{
   /**
    * Set once and never cleared, so clearStores runs only for the first resultObject this parser
    * instance meets. If the instance is reused for another response, the stores keep their earlier
    * contents.
    */
   private boolean resultObjectSeen = false;
   
   private static Logger log = Logger.getLogger(ResponseParser.class);

   /**
    * Public method to parse the xml returned from a database inquiry.<p>
    *
    * The resulting objects are handed to abstract methods implemented by 
    * subclasses so that they can be persisted or displayed as necessary.
    * @param in 
    *    The stream containing the xml.
    * @param response 
    *    The TransactionResponse that the response values will be put into.
    * @param info 
    *    The BlockInfo that values like the transaction key will be put into.
    * @param lookupInfo 
    *    The LookupInfo object to store the lookup values in.
    * @param requestType The HTTP POST parameter indicating the request type.
    */
   public void parseResponse(InputStream in, TransactionResponse response, 
                             BlockInfo info, LookupInfo lookupInfo, 
                             String requestType) throws Throwable
   {
      in = echoStreamForSimulator(in);
      
      XmlPullParserWrapper xpp = XmlPullWrapperFactory.newInstance().newPullParserWrapper();   
      try
      {                     
         // InputStreamReader without a charset decodes with the platform default, not with any
         // encoding named in the XML declaration.
         xpp.setInput(new InputStreamReader(in));
         
         xpp.nextStartTag("transAckResponseData");
         if(xpp.getName().equals("transAckResponseData"))
         {
            // The search-results vector is null on this path, so search results are only collected
            // through parseStatusInquiryResponse.
            parseResponse(response, xpp, info, lookupInfo, null, requestType);
         }
         else
         {
            // The guard skips building the message string when debug logging is off.
            if(log.isDebugEnabled())
            {
               log.debug("Unhandled tag: " + xpp.getName());
            }
            xpp.skipSubTree();
         }
      }
      catch(Throwable t)
      {
         log.error("Error while parsing XML. Current text: " + xpp.getText());
         // The original Throwable is rethrown after logging, so callers see the same failure
         // rather than a wrapped one.
         throw t;
      }
   }
   
   /**
    * Public method to parse the xml returned from a Status Inquiry request.
    * 
    * @param in
    *    The stream containing the xml.
    * @param response 
    *    The TransactionResponse that the response values will be put into.
    * @param info 
    *    The BlockInfo that values like the transaction key will be put into.
    * @param lookupInfo 
    *    The LookupInfo object to store the lookup values in.
    * @param searchResults
    *    The Vector that parsed search results are added to.
    * @param requestType The HTTP POST parameter indicating the request type.
    */
   public void parseStatusInquiryResponse(InputStream in, 
                                          TransactionResponse response, 
                                          BlockInfo info, 
                                          LookupInfo lookupInfo,
                                          Vector searchResults,
                                          String requestType) throws Throwable
   {  
      in = echoStreamForSimulator(in);
      
      XmlPullParserWrapper xpp = XmlPullWrapperFactory.newInstance().newPullParserWrapper();   
      try
      {                 
         xpp.setInput(new InputStreamReader(in));
         
         xpp.nextStartTag("responseStatusInquiryData");
         if(xpp.getName().equals("responseStatusInquiryData"))
         {
            parseResponse(response, xpp, info, lookupInfo, searchResults, requestType);
         }
         else
         {
            if(log.isDebugEnabled())
            {
               log.debug("Unhandled tag: " + xpp.getName());
            }
            xpp.skipSubTree();
         }
      }
      catch(Throwable t)
      {
         log.error("Error while parsing XML. Current text: " + xpp.getText());
         throw t;
      }
   }

   /**
    * In the simulator, logs the content of <code>in</code> and returns a new
    * stream over the same bytes; otherwise returns <code>in</code> unchanged.
    * @param in
    * @return
    */
   private InputStream echoStreamForSimulator(InputStream in) throws IOException
   {
      // In the simulator the whole response is read into memory and the original stream is closed.
      // Logging consumes the bytes, so parsing must use the returned copy, never the stream passed
      // in.
      if(MobileDevice.instance().isSimulator() && in != null)
      {
         byte[] response = IOUtility.getInputStreamAsByteArray(in);
         IOUtility.safeClose(in);
         
         // new String uses the platform default charset; this affects only the log output, not
         // what the parser reads.
         log.debug("\n\n===== Inquiry Response =====\n\t" +
                   new String(response) +
                   "\n\n");
         
         return new ByteArrayInputStream(response);
      }
      else
      {
         return in;
      }
   }

   /**
    * Parses the returned response.<p> 
    * @param response 
    *    The TransactionResponse that the response values will be put into.
    * @param xpp
    *    The XmlPullParserWrapper to get the data from.
    * @param info 
    *    The BlockInfo that values like the transaction key will be put into.
    * @param requestType The HTTP POST parameter indicating the request type.
    */
   public void parseResponse(TransactionResponse response, 
                             XmlPullParserWrapper xpp, BlockInfo info,
                             LookupInfo lookupInfo, Vector searchResults,
                             String requestType) 
      throws XmlPullParserException, IOException
   {   
      // Each parse method consumes its element's children until nextTag returns that element's
      // END_TAG. nextText leaves the parser on the child's END_TAG and skipSubTree skips unknown
      // children, so the loop stays at one depth.
      while(xpp.nextTag() == XmlPullParser.START_TAG)
      {
         String name = xpp.getName();
         if("requestId".equals(name))
         {
            response.setRequestId(xpp.nextText());
         }
         else if("apiVersion".equals(name))
         {
            response.setApiVersion(xpp.nextText());
         }
         else if("transactionStatus".equals(name))
         {
            // A non-numeric or empty status makes Integer.parseInt throw, which ends parsing of
            // the whole response.
            response.setTransactionStatus(Integer.parseInt(xpp.nextText()));
         }
         else if("waitInterval".equals(name))
         {
            response.setWaitInterval(xpp.nextText());
         } 
         else if("errorCode".equals(name))
         {
            response.setErrorCode(xpp.nextText());
         }
         else if("errorDescription".equals(name))
         {
            response.setErrorMessage(xpp.nextText());
         }
         else if("resultObject".equals(name))
         {
            // We've now seen the "resultObject" tag; if we hadn't already,
            // ensure that we clear our appropriate stores of their previous
            // state
            if(!isResultObjectSeen())
            {
               // The flag is set before clearStores runs, so if clearStores throws it is not
               // attempted again for later resultObjects on this instance.
               setResultObjectSeen(true);
               clearStores(requestType);
            }
            // The request type alone picks how the resultObject body is read; any type not listed
            // here is parsed as block info.
            if(Text.equals(requestType, "6000") || Text.equals(requestType, "6100"))
            {
               parseContactInfo(xpp);
            }
            else if(Text.equals(requestType, "6200"))
            {
               parseContactManagementStatInfo(xpp);
            }
            else if(Text.equals(requestType, "SEARCHING"))
            {
               parseSearchResults(xpp, searchResults);
            }
            else if(Text.equals(requestType, "3500"))
            {
               // ApplicationSettingsParser consumes the resultObject element itself before the
               // result is handed on.
               persistApplicationSettings(ApplicationSettingsParser.parseApplicationSettings(xpp));
            }
            else
            {
               parseBlockInfoObject(lookupInfo, info, xpp);
            }
         }
         else
         {
            log.debug("Unhandled tag: " + name);
            xpp.skipSubTree();
         }
      }  
   }
   
   /**
    * Parses the "ResultInfo" elements of a search response.
    * 
    * @param xpp
    * @param searchResults
    * @throws XmlPullParserException
    * @throws IOException
    */
   private void parseSearchResults(XmlPullParserWrapper xpp, Vector searchResults) throws XmlPullParserException, IOException
   {
      while(xpp.nextTag() == XmlPullParser.START_TAG){
         
         String name = xpp.getName();
  
        if(xpp.getName().equals("ResultInfo"))
        {
           parseResultInfo(xpp, searchResults);
        }
        else
        {
           log.debug("Unhandled tag: " + name);
           xpp.skipSubTree();
        }
     }
   }
   
   /**
    * @param xpp
    * @param searchResults
    * @throws XmlPullParserException
    * @throws IOException
    */
   private void parseResultInfo(XmlPullParserWrapper xpp, Vector searchResults) throws XmlPullParserException, IOException
   {
      while(xpp.nextTag() == XmlPullParser.START_TAG)
      {
         String name = xpp.getName();
         
         if("resultList".equals(name)){
            parseResultList(xpp, searchResults);
         } else {
            log.debug("Unhandled tag: " + name);
            xpp.skipSubTree();         
         }
      }
   }
   
   /**
    * Adds a SearchResult to <code>searchResults</code> for each "listingData" element.
    * @param xpp
    * @param searchResults
    * @throws XmlPullParserException
    * @throws IOException
    */
   private void parseResultList(XmlPullParserWrapper xpp, Vector searchResults) throws XmlPullParserException, IOException
   {
      while(xpp.nextTag() == XmlPullParser.START_TAG)
      {
         String name = xpp.getName();
         
         if("listingData".equals(name))
         {
            // Each listingData becomes one SearchResult appended in document order; earlier
            // contents of the vector are kept.
            searchResults.addElement(parseListingData(xpp));
         }
         else
         {
            log.debug("Unhandled tag: " + name);
            xpp.skipSubTree();         
         }
      }
   }
   
   /**
    * @param xpp
    * @throws XmlPullParserException
    * @throws IOException
    */
   private SearchResult parseListingData(XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {
      SearchResult searchResult = new SearchResult();
      while(xpp.nextTag() == XmlPullParser.START_TAG)
      {
         String name = xpp.getName();
         
         if("address".equals(name))
         {
            parseAddress(xpp, searchResult);
         }
         else if("number".equals(name))
         {
            // The number element wraps a telno child; without one the phone number is set to an
            // empty string.
            searchResult.setPhoneNumber(parseTelno(xpp));
         }
         else if("name".equals(name))
         {
            searchResult.setName(xpp.nextText());
         }
         else if("gn".equals(name))
         {
            searchResult.setGivenName(xpp.nextText());
         }
         else if("listType".equals(name))
         {
            searchResult.setListType(xpp.nextText());
         }
         else if("proximity".equals(name))
         {
            searchResult.setDistance(xpp.nextText());
         }
         else
         {
            log.debug("Unhandled tag: " + name);
            xpp.skipSubTree();         
         }
      }
      
      return searchResult;
   }
   
   /**
    * @param xpp
    * @return the "telno" value, or an empty string if there is none
    * @throws XmlPullParserException
    * @throws IOException
    */
   private String parseTelno(XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {
      String phoneNumber = "";
      
      while(xpp.nextTag() == XmlPullParser.START_TAG)
      {
         String name = xpp.getName();
         
         if("telno".equals(name))
         {
            phoneNumber = xpp.nextText();
         }
         else
         {
            log.debug("Unhandled tag: " + name);
            xpp.skipSubTree();         
         }
      }
      
      return phoneNumber;
   }
   
   /**
    * @param xpp
    * @param searchResult
    */
   private void parseAddress(XmlPullParserWrapper xpp, SearchResult searchResult) throws XmlPullParserException, IOException
   {
      while(xpp.nextTag() == XmlPullParser.START_TAG)
      {
         String tag = xpp.getName();
         
         if("county".equals(tag))
         {
            searchResult.setCounty(xpp.nextText());
         }
         else if("house".equals(tag))
         {
            searchResult.setHouse(xpp.nextText());
         }
         else if("latitude".equals(tag))
         {
            searchResult.setLatitude(xpp.nextText());
         }
         else if("street".equals(tag))
         {
            searchResult.setStreet(xpp.nextText());
         }
         else if("loc".equals(tag))
         {
            searchResult.setCity(xpp.nextText());
         }
         else if("longitude".equals(tag))
         {
            searchResult.setLongitude(xpp.nextText());
         }
         else if("state".equals(tag))
         {
            searchResult.setState(xpp.nextText());
         }
         else if("zip".equals(tag))
         {
            searchResult.setZipcode(xpp.nextText());
         }
         else
         {
            log.debug("Unhandled tag: " + tag);
            xpp.skipSubTree();
         }
      }
   }

   /**
    * Parses the xml of a payment order response.
    */
   public void parsePaymentDetailsResponse(PaymentDetails pd, PaymentConfiguration pc, String retrieveOrder) throws Throwable
   {
      XmlPullParserWrapper xpp = XmlPullWrapperFactory.newInstance().newPullParserWrapper();   
      
      try
      {
         xpp.setInput(new InputStreamReader(new StringInputStream(retrieveOrder)));
         xpp.nextStartTag("response");
         
         if(xpp.getName().equals("response"))
         {
            parsePaymentOrder(xpp, pd, pc);
         }
         else
         {
            if(log.isDebugEnabled())
            {
               log.debug("Unhandled tag: " + xpp.getName());
            }
            
            xpp.skipSubTree();
         }
      }
      catch(Throwable t)
      {
         log.error("Error while parsing XML. Current text: " + xpp.getText());
         throw t;
      }
   }

   /**
    * @param xpp
    * @param pd
    * @throws IOException 
    * @throws XmlPullParserException 
    */
   private void parsePaymentOrder(XmlPullParserWrapper xpp, PaymentDetails pd, PaymentConfiguration pc) throws XmlPullParserException, IOException
   {
      while (xpp.nextTag() == XmlPullParser.START_TAG)
      {
         String tag = xpp.getName();

         if ("order".equals(tag))
         {
            // The id attribute is read while still on the order start tag. Payment details are
            // persisted here and again after an agreement parent, so persistPaymentDetails can run
            // more than once per response.
            pd.setOrderId(xpp.getAttributeValue("id"));
            persistPaymentDetails(pd);
         }
         else if ("agreement".equals(tag))
         {
            parseAgreement(xpp, pd, pc);
         }
         else
         {

            if (log.isDebugEnabled())
            {
               log.debug("Unhandled tag: " + xpp.getName());
            }

            xpp.skipSubTree();
         }
      }
   }
   
   /**
    * @param xpp
    * @param pd
    * @throws IOException 
    * @throws XmlPullParserException 
    */
   private void parseAgreement(XmlPullParserWrapper xpp, PaymentDetails pd, PaymentConfiguration pc) throws XmlPullParserException, IOException
   {
      while (xpp.nextTag() == XmlPullParser.START_TAG)
      {
         if ("parent".equals(xpp.getName()))
         {
            // Only the part after "@" is kept as the agreement code.
            pd.setAgreementCode(Text.substringAfter(xpp.nextText(), "@"));
            persistPaymentDetails(pd);
         }
         else
         {

            if (log.isDebugEnabled())
            {
               log.debug("Unhandled tag: " + xpp.getName());
            }

            xpp.skipSubTree();
         }
      }
   }
   
   /**
    * Called by {@link #parseBlockInfoObject(LookupInfo, BlockInfo, XmlPullParserWrapper)}.
    * @param lookupInfo The LookupInfo object to store the lookup values in.
    * @param xpp The XmlPullParserWrapper to get the data from.
    */
   public void parseLookupInfo(LookupInfo lookupInfo, XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {
      while(xpp.nextTag() == xpp.START_TAG)
      {
         String name = xpp.getName();
         if("callerIdNum".equals(name))
         {
            lookupInfo.setCallerNumber(xpp.nextText());
         }
         else if("callerIdName".equals(name))
         {
            lookupInfo.setCallerName(xpp.nextText());
         }
         else
         {
            if (log.isDebugEnabled())
            {
               log.debug("Unhandled tag: " + xpp.getName());
            }
            xpp.skipSubTree();
         }
      }
   }

   /**
    * Parses the block, lookup, transaction, smart block, setting, group and 
    * block activity data of a result object.
    * @param lookupInfo The LookupInfo object to store the lookup values in.
    * @param info  The BlockInfo object.
    * @param xpp The XmlPullParserWrapper to get the data from.
    */
   public void parseBlockInfoObject(LookupInfo lookupInfo, BlockInfo info, XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {  
      while(xpp.nextTag() == XmlPullParser.START_TAG)
      {
         String name = xpp.getName();
         // BlockInfo wraps ResponseBlockInfoBusinessObject elements, while lowercase blockInfo
         // holds the fields directly. Both end in parseEldeVexObject on the same info, so
         // repeated entries overwrite its fields, and each one creates its own activity.
         if("BlockInfo".equals(name))
         {
            parseBusinessObject(info, xpp);
         }
         else if("blockInfo".equals(name))
         {
            parseEldeVexObject(info, xpp, true);
         }
         else if("LkupInfo".equals(name))
         {
            parseLookupInfo(lookupInfo, xpp);
         }
         else if("TransactionInfo".equals(name))
         {
            parseTransactionInfo(info, xpp);
         }
         else if("SmartBlockInfo".equals(name))
         {
            // Each ResponseSmartBlockInfoBusinessObject inside is persisted separately by
            // parseSmartBlockInfo.
            parseSmartBlockResponseObject(xpp);
         }
         else if("SettingInfo".equals(name))
         {
            parseSettingInfo(xpp);
         }
         else if("GroupData".equals(name))
         {
            parseGroupData(xpp);
         }
         else if("BlockActivityData".equals(name))
         {
            parseBlockActivityData(xpp);
         }
         else
         {
            log.debug("Unhandled tag: " + name);
            xpp.skipSubTree();
         }
      }
   }

   /**
    * Logs the given tag.
    * @param info
    */
   public void checkTag(String info)
   {
      log.info("tag: " + info);
   }

   /**
    * Calls parseEldeVexObject with the new-activity flag set.
    * Called by {@link #parseBlockInfoObject(LookupInfo, BlockInfo, XmlPullParserWrapper)}.
    * @param info  The BlockInfo object.
    * @param xpp The XmlPullParserWrapper to get the data from.
    */
   public void parseBusinessObject(BlockInfo info, XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {
      while(xpp.nextTag() == xpp.START_TAG)
      {
         String name = xpp.getName();
         if("ResponseBlockInfoBusinessObject".equals(name))
         {
            parseEldeVexObject(info, xpp, true);
         }
         else
         {
            log.debug("Unhandled tag: " + xpp.getName());
            xpp.skipSubTree();
         }
      }         
   }
   
   /**
    * Called by {@link #parseBlockInfoObject(LookupInfo, BlockInfo, XmlPullParserWrapper)}.
    * @param xpp The XmlPullParserWrapper to get the data from.
    */
   public void parseSmartBlockResponseObject(XmlPullParserWrapper xpp) 
      throws XmlPullParserException, IOException
   {
      while(xpp.nextTag() == xpp.START_TAG)
      {
         String name = xpp.getName();
         if("ResponseSmartBlockInfoBusinessObject".equals(name))
         {
            parseSmartBlockInfo(xpp);
         }
         else
         {
            log.debug("Unhandled tag: " + xpp.getName());
            xpp.skipSubTree();
         }
      }         
   }

   /**
    * Fills the complaint and blocked number of a BlockInfo, then creates or 
    * modifies the matching activity.<p>
    * @param info The BlockInfo object, or null to use a new one.
    * @param xpp The XmlPullParserWrapper to get the data from.
    * @param isNewActivity Flag to determine if activity should be created
    */
   public void parseEldeVexObject(BlockInfo info, XmlPullParserWrapper xpp, 
                                      boolean isNewActivity) throws XmlPullParserException, IOException
   {
      Complaint complaint = new Complaint(null, null, null, null, 0L);
      BlockedNumber blockNum = new BlockedNumber(null, null, 0L);
      boolean blocked = false;
      boolean isAComplaint = false;
      // 3 unless the complaint is flagged pending (1) or cancelled (4)
      int transStatus = 3;
      boolean blockPending = false;
      BlockInfo lclInfo = null;

      // With a null info the parsed values reach only createActivity or modifyActivity; the caller
      // holds no reference to them.
      if (info == null) {
         lclInfo = new BlockInfo();
      }
      else
      {
         lclInfo = info;
      }
      
      while(xpp.nextTag() == xpp.START_TAG)
      {
         String name = xpp.getName();
         if("TransactionInfo".equals(name))
         {
            parseTransactionInfo(lclInfo, xpp);
            // The key names the complaint and blocked number too, as a transactionKey child does,
            // so that the activity creator updates the stored one instead of adding another.
            blockNum.setPermanentTransactionKey(lclInfo.getTransactionKey());
            complaint.setPermanentTransactionKey(lclInfo.getTransactionKey());
         }
         else if("callerIdNum".equals(name))
         {
            String number = xpp.nextText();
            blockNum.setNumber(number);
            complaint.setNumber(number);
         }
         else if("callerIdName".equals(name))
         {
            String callerName = xpp.nextText();
            blockNum.setCallerIdName(callerName);
            complaint.setCallerIdName(callerName);
         }
         else if("userSuppliedCallerName".equals(name))
         {            
            String userSuppliedName = xpp.nextText();
            blockNum.setName(userSuppliedName);
            complaint.setName(userSuppliedName);
         }
         else if("dncViolationCode".equals(name))
         {
            // These flags treat only "0" as false; any other text, including an empty element,
            // counts as true. This holds for dncViolationCode, curfewViolationCode, blockFlg,
            // complaintFlg and the abandoned, fax, fraud, message and abuse flags.
            complaint.setDncViolationCd((xpp.nextText().equals("0")) ? false : true);
         }
         else if("curfewViolationCode".equals(name))
         {
            complaint.setCurfewViolation((xpp.nextText().equals("0")) ? false : true);
         }
         else if("blockFlg".equals(name))
         {
            if (xpp.nextText().equals("0")) {
               blocked = false;
            }
            else {
               blocked = true;
            }
         }
         else if("blockPendingFlg".equals(name))
         {
            // Unlike blockFlg, only an exact "1" sets this; "0", empty text or any other value
            // leave it false.
            blockPending = "1".equals(xpp.nextText());
         }
         else if("complaintFlg".equals(name))
         {
            if (xpp.nextText().equals("0")) {
               isAComplaint = false;
            }
            else {
               isAComplaint = true;
            }
         }
         else if("complaintPendingFlg".equals(name))
         {
            // Only changes the status when the flag is set
            if(xpp.nextText().equals("1"))
            {
               // The pending and cancel flags are applied in document order, so when both are "1"
               // the later tag wins. Cancel then pending gives 1; pending then cancel gives 4.
               transStatus = 1;
            }
         }
         else if("complaintCancelFlg".equals(name))
         {
            if(xpp.nextText().equals("1"))
            {
               transStatus = 4;
            }
         }
         else if("abandonedCallFlg".equals(name))
         {
            complaint.setAbandonded((xpp.nextText().equals("0")) ? false : true);
         }
         else if("junkFaxFlg".equals(name))
         {
            complaint.setTelemarketer((xpp.nextText().equals("0")) ? false : true);
         }
         else if("potentialFraudFlg".equals(name))
         {
            complaint.setDebtCollection((xpp.nextText().equals("0")) ? false : true);
         }
         else if("recordMsgFlg".equals(name))
         {
            complaint.setRecordedMessage((xpp.nextText().equals("0")) ? false : true);
         }
         else if("abuseFlg".equals(name))
         {
            complaint.setAbuse((xpp.nextText().equals("0")) ? false : true);
         }
         else if("complaintUserNotes".equals(name))
         {
            String desc = xpp.nextText();
            // Only the literal text "null" is replaced. If the element is absent, the complaint
            // text stays as the Complaint constructor left it.
            if(desc.equals("null")){
               desc = "No complaint description";
            }
            complaint.setComplaintText(desc);
         }
         else if("callTimeDts".equals(name))
         {
            long callTimeDts = parseDate(xpp.nextText());
            blockNum.setTime(callTimeDts);
            complaint.setTime(callTimeDts);
         }
         else if("transactionKey".equals(name))
         {
            // The key is written to three objects. A TransactionInfo child also sets it on
            // lclInfo, and whichever of the two comes later in the element is kept there.
            String transKey = xpp.nextText();
            lclInfo.setTransactionKey(transKey);
            blockNum.setPermanentTransactionKey(transKey);
            complaint.setPermanentTransactionKey(transKey);
         }
         else if("totalNumBlocked".equals(name))
         {  
            String totalNumBlockedStr = xpp.nextText();
        
            if (!Text.isNull(totalNumBlockedStr))
            {
               try
               {
                  // Parsed as long and then narrowed, so values beyond the int range wrap instead
                  // of failing: 2147483648 becomes -2147483648. Non-numeric text is only logged
                  // and leaves timesBlocked untouched.
                  int totalNumBlocked = (int)Long.parseLong(totalNumBlockedStr) ;
                  blockNum.setTimesBlocked(totalNumBlocked);
               }
               catch(NumberFormatException nex)
               {
                  log.warn("Could not parse totalNumBlocked as a " + 
                           "number: " 
                           + totalNumBlockedStr, nex);
               }
            }
         }
         else
         {
            log.debug("Unhandled tag: " + xpp.getName());
            xpp.skipSubTree();
         }
      }  
      
      // A cancelled complaint is still treated as a complaint
      if(transStatus == 4)
      {
         isAComplaint = true;
      }

      // Status and flags are copied onto lclInfo only after the whole element is read. Child order
      // therefore matters only for the pending/cancel pair and for which transactionKey is kept.
      complaint.setTransactionStatus(transStatus);
      lclInfo.setComplaint(complaint);
      lclInfo.setBlockedNumber(blockNum);

      lclInfo.setBlocked(blocked);
      lclInfo.setBlockPending(blockPending);
      lclInfo.setAComplaint(isAComplaint);

      // Every call in this class passes true, so modifyActivity is reached only from outside
      // callers.
      if(isNewActivity){
         createActivity(lclInfo);
      } else {
         modifyActivity(lclInfo, blocked, isAComplaint);
      }
   }

   /**
    * Reads the transaction key into <code>info</code>.
    * @param info The BlockInfo object.
    * @param xpp The XmlPullParserWrapper to get the data from.
    */
   protected void parseTransactionInfo(BlockInfo info, XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {
      while(xpp.nextTag() == xpp.START_TAG){ 
         
         if( "transactionKey".equals(xpp.getName()))
         {
            String transKey = xpp.nextText();

            info.setTransactionKey(transKey);
            log.info("Transaction Key received from the server: " + transKey);
         }
      }     
   }

   /**
    * Called by {@link #parseBlockInfoObject(LookupInfo, BlockInfo, XmlPullParserWrapper)}.
    * @param xpp
    * @throws XmlPullParserException
    * @throws IOException
    */
   private void parseBlockActivityData(XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {
      while(xpp.nextTag() == xpp.START_TAG)
      {
         String name = xpp.getName();
         if("blockList".equals(name))
         {
            // Each blockList entry gets a fresh BlockInfo and a null LookupInfo, so entries never
            // overwrite the caller's BlockInfo.
            parseBlockInfoObject(null,new BlockInfo(),xpp);
         }
         else if("totalCallsBlocked".equals(name))
         {
            String totalBlockedCalls = xpp.nextText();
            log.info("total blocked calls: " + totalBlockedCalls);
            // Non-numeric text makes Integer.parseInt throw before updateBlockedCalls is reached.
            updateBlockedCalls(Integer.parseInt(totalBlockedCalls));
         }
         else
         {
            log.debug("Unhandled tag: " + xpp.getName());
            xpp.skipSubTree();
         }
      }  
   }

   /**
    * Called by {@link #parseBlockInfoObject(LookupInfo, BlockInfo, XmlPullParserWrapper)}.
    * @param xpp
    * @throws XmlPullParserException
    * @throws IOException
    */
   private void parseGroupData(XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {
      String name;
      while(xpp.nextTag() == XmlPullParser.START_TAG)
      {
         name = xpp.getName();
         
         if("ResponseBlockGroupInfoBusinessObject".equals(name))
         {
            parseGroupInfo(xpp);
         }
         else
         {
            log.warn("Unhandled tag \"" + name + 
                     "\" for setting info.");
            xpp.skipSubTree();         
         }
      }         
   }

   /**
    * Persists the group name and mask if both are present.
    * @param xpp
    * @throws XmlPullParserException
    * @throws IOException
    */
   private void parseGroupInfo(XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {
      String name;
      String groupName = "";
      String groupMask = "";
      
      while(xpp.nextTag() == XmlPullParser.START_TAG)
      {
         name = xpp.getName();
         
         if("groupName".equals(name))
         {
            groupName = xpp.nextText();
         }
         else if("groupMask".equals(name))
         {
            groupMask = xpp.nextText();
         }
         else
         {
            log.warn("Unhandled tag \"" + name + 
                     "\" for group info.");
            xpp.skipSubTree();         
         }
      }
      
      // Both values must be present; they start as empty strings, so a group missing either tag is
      // dropped without a warning.
      if(!Text.isNull(groupName) && !Text.isNull(groupMask))
      {
         persistGroupInfo(groupName , groupMask);
      }
   }

   /**
    * Called by {@link #parseBlockInfoObject(LookupInfo, BlockInfo, XmlPullParserWrapper)}.
    * @param xpp
    * @throws XmlPullParserException
    * @throws IOException
    */
   private void parseSettingInfo(XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {
      String name;

      while(xpp.nextTag() == XmlPullParser.START_TAG){ 
         name = xpp.getName();
         
         if("ResponseSettingInfoBusinessObject".equals(name))
         {
            parseSettingNameValue(xpp);
         }
         else
         {
            log.warn("Unhandled tag \"" + name + "\" for setting " +
                     "info.");
            xpp.skipSubTree();         
         }
      }         
   }
   
   /**
    * Called by {@link #parseSettingInfo(XmlPullParserWrapper)}.
    * @param xpp
    * @throws XmlPullParserException
    * @throws IOException
    */
   private void parseSettingNameValue(XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {
      String name;
      String settingName = "";
      boolean settingValue = false;

      while(xpp.nextTag() == XmlPullParser.START_TAG){ 
         name = xpp.getName();
         
         if("settingName".equals(name))
         {
            settingName = xpp.nextText();
         }
         else if("settingValue".equals(name))
         {
            // Only "1" counts as true. If settingValue is missing, the setting is stored as false.
            settingValue = "1".equals(xpp.nextText());
         }
         else
         {
            log.warn("Unhandled tag \"" + name + 
                  "\" for setting name/value pair.");
            xpp.skipSubTree();
         }
      }
      
      // Without a settingName the pair is only logged, whatever its value.
      if(!Text.isNull(settingName))
      {
         persistSettingInfo(settingName , settingValue);
      }
      else
      {
         log.warn("Could not persist setting information for " +
                  "name/value pair:\n" +
                  "\tName: " + settingName + "\n" +
                  "\tValue: " + settingValue);
      }
   }

   /**
    * Called by {@link #parseSmartBlockResponseObject(XmlPullParserWrapper)}.
    * Calls {@link #persistSmartBlockedNumber(SmartBlockNumber)}.
    * @param xpp The XmlPullParserWrapper to get the data from.
    */
   public void parseSmartBlockInfo(XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
   {
      final SmartBlockNumber smartNum = new SmartBlockNumber();
      while (xpp.nextTag() == XmlPullParser.START_TAG)
      {

         String name = xpp.getName();
         if ("phoneNumToBlck".equals(name))
         {
            String num = xpp.nextText();
            smartNum.setNumber(num);
         }
         else if ("numUserBlcks".equals(name))
         {
            String numUsersBlocking = xpp.nextText();
            smartNum.setNumUsersBlocking(numUsersBlocking);
         }
         else if ("callerIdName".equals(name))
         {
            String callerIdName = xpp.nextText();
            smartNum.setName(callerIdName);
         }
         else
         {
            if (log.isDebugEnabled())
            {
               log.debug("Unhandled tag: " + xpp.getName());
            }
            xpp.skipSubTree();
         }
      }
      
      // Always persisted, even when none of the three fields appeared; unset fields keep
      // SmartBlockNumber's defaults.
      persistSmartBlockedNumber(smartNum);
   }
   
   /**
    * Parses the contact packages and requests the next one if more remain.
    * @param xpp
    */
   public void parseContactInfo(XmlPullParserWrapper xpp)
         throws XmlPullParserException, IOException
   {
      int currentPkg = 0;
      int totalPkgs = 0;
      int resyncId = 0;

      while (xpp.nextTag() == XmlPullParser.START_TAG)
      {
         final String name = xpp.getName();

         if ("contactList".equals(name))
         {
            parseContactList(xpp);
         }
         else if ("packageID".equals(name))
         {
            // Integer.parseInt throws NumberFormatException on empty or non-numeric text. It is
            // unchecked, so it passes the throws clause and reaches the public callers' catch
            // block, which logs and rethrows.
            currentPkg = Integer.parseInt(xpp.nextText());
         }
         else if ("resyncID".equals(name))
         {
            resyncId = Integer.parseInt(xpp.nextText());
         }
         else if ("totalPackages".equals(name))
         {
            totalPkgs = Integer.parseInt(xpp.nextText());
         }
         else
         {
            if (log.isDebugEnabled())
            {
               log.debug("Unhandled tag: " + xpp.getName());
            }
            xpp.skipSubTree();
         }
      }

      // Requests the package after the one just received while more remain. packageID 2 of
      // totalPackages 5 requests 3 with the same resyncID, and 5 of 5 requests nothing. If both
      // tags are missing, both stay 0 and nothing is requested.
      if (currentPkg < totalPkgs)
      {
         requestAdditionalPackages(currentPkg + 1, resyncId);
      }
   }
   
   /**
    * Parses the list of Contacts returned from the server.
    * 
    * @param xpp
    * @throws XmlPullParserException
    * @throws IOException
    */
   public void parseContactList(XmlPullParserWrapper xpp)
         throws XmlPullParserException, IOException
   {
      while (xpp.nextTag() == XmlPullParser.START_TAG)
      {
         if ("contact".equals(xpp.getName()))
         {
            Contact contact = new Contact();
            
            // persistContact runs inside this loop, after each child tag. The same Contact object
            // is handed over once per child, each time holding only the fields read so far. A
            // contact element with no children is never persisted.
            while (xpp.nextTag() == XmlPullParser.START_TAG)
            {
               final String name = xpp.getName();

               if ("deviceContactID".equals(name))
               {
                  contact.setDeviceContactId(xpp.nextText());
               }
               else if ("contactName".equals(name))
               {
                  contact.setName(xpp.nextText());
               }
               else if ("contactVCard".equals(name))
               {
                  contact.setvCard(xpp.nextText());
               }
               else if ("psContactID".equals(name))
               {
                  contact.setPsContactId(xpp.nextText());
               }
               else if ("updateType".equals(name))
               {
                  contact.setUpdateType(Integer.parseInt(xpp.nextText()));
               }
               else if ("version".equals(name))
               {
                  contact.setVersion(Integer.parseInt(xpp.nextText()));
               }
               else 
               {
                  if (log.isDebugEnabled())
                  {
                     log.debug("Unhandled tag: " + xpp.getName());
                  }
                  xpp.skipSubTree();
               }

               // Persist the info
               persistContact(contact);
            }
         }
      }
   }
   
   /**
    * Parses the list of Contacts' sync results returned from the server.
    * 
    * @param xpp
    * @throws XmlPullParserException
    * @throws IOException
    */
   public void parseContactSyncResultsList(XmlPullParserWrapper xpp)
         throws XmlPullParserException, IOException
   {
      new Vector();

      while (xpp.nextTag() == XmlPullParser.START_TAG)
      {
         if ("contactSyncResultsList".equals(xpp.getName()))
         {
            while (xpp.nextTag() == XmlPullParser.START_TAG)
            {
               if ("contactSyncResult".equals(xpp.getName()))
               {
                  ContactSyncResult contactSyncResult = new ContactSyncResult();

                  while (xpp.nextTag() == XmlPullParser.START_TAG)
                  {
                     final String name = xpp.getName();

                     if ("deviceContactID".equals(name))
                     {
                        contactSyncResult.setDeviceContactId(xpp.nextText());
                     }
                     else if ("errorCode".equals(name))
                     {
                        contactSyncResult.setErrorCode(xpp.nextText());
                     }
                     else if ("errorDescription".equals(name))
                     {
                        contactSyncResult.setErrorDescription(xpp.nextText());
                     }
                     else if ("psContactID".equals(name))
                     {
                        contactSyncResult.setPsContactId(xpp.nextText());
                     }
                     else if ("updateStatus".equals(name))
                     {
                        contactSyncResult.setUpdateStatus(Integer
                              .parseInt(xpp.nextText()));
                     }
                     else if ("version".equals(name))
                     {
                        contactSyncResult.setVersion(Integer.parseInt(xpp
                              .nextText()));
                     }
                     else
                     {
                        if (log.isDebugEnabled())
                        {
                           log.debug("Unhandled tag: " + xpp.getName());
                        }
                        xpp.skipSubTree();
                     }

                     // Inside the field loop, so this is called once per child tag with the same
                     // object, each time holding only the fields read so far. An empty
                     // contactSyncResult is never handed over.
                     handleContactSyncResult(contactSyncResult);
                  }
               }
               else
               {
                  log.warn("Unhandled tag: " + xpp.getName());
                  xpp.skipSubTree();
               }
            }
         }
      }
   }
   
   /**
    * @param xpp
    * @throws XmlPullParserException
    * @throws IOException
    */
   public void parseContactManagementStatInfo(XmlPullParserWrapper xpp)
         throws XmlPullParserException, IOException
   {
      final ContactManagementStatInfo info = new ContactManagementStatInfo();

      while (xpp.nextTag() == XmlPullParser.START_TAG)
      {
         if ("ContactManagementStatInfo".equals(xpp.getName()))
         {
            while (xpp.nextTag() == XmlPullParser.START_TAG)
            {
               final String tag = xpp.getName();

               if ("lastSyncDts".equals(tag))
               {
                  // The date text is converted by the subclass's parseDate.
                  info.setLastSyncDate(parseDate(xpp.nextText()));
               }
               else if ("numContactsStoredPS".equals(tag))
               {
                  info.setNumContactsStoredPs(Integer.parseInt(xpp.nextText()));
               }
               else
               {
                  if (log.isDebugEnabled())
                  {
                     log.debug("Unhandled tag: " + xpp.getName());
                  }
                  xpp.skipSubTree();
               }
            }
         }
         else
         {
            log.warn("Unhandled tag: " + xpp.getName());
            xpp.skipSubTree();
         }
      }

      // Persisted once per call, even when no ContactManagementStatInfo child appeared. Repeated
      // children write into the same object, and the last value of each field wins.
      persistContactManagementStatInfo(info);
   }
   
   /**
    * @param resultObjectSeen the resultObjectSeen to set
    */
   private void setResultObjectSeen(boolean resultObjectSeen)
   {
      this.resultObjectSeen = resultObjectSeen;
   }

   /**
    * @return the resultObjectSeen
    */
   private boolean isResultObjectSeen()
   {
      return resultObjectSeen;
   }

   /**
    * May receive the same Contact several times as its fields fill in.
    */
   abstract protected void persistContact(Contact contact);

   abstract protected void persistSmartBlockedNumber(SmartBlockNumber smartNum);

   abstract protected void persistSettingInfo(String name, boolean value);

   abstract protected void persistGroupInfo(String groupName, String groupMask);

   abstract protected void updateBlockedCalls(int blockedCalls);

   /**
    * actObj already holds the complaint, blocked number and flags; blocked and isComplaint repeat
    * the values set on it.
    */
   abstract protected void modifyActivity(BlockInfo actObj, boolean blocked, boolean isComplaint);

   /**
    * Called with a fully populated BlockInfo, once for each block entry parsed with the
    * new-activity flag.
    */
   abstract protected void createActivity(BlockInfo actObj);
   
   /**
    * Receives the next package number to fetch and the resyncID from the current package.
    */
   abstract protected void requestAdditionalPackages(int currentPkg, int resyncId);
   
   abstract protected void handleContactSyncResult(ContactSyncResult contactSyncResult);
   
   abstract protected void persistContactManagementStatInfo(ContactManagementStatInfo info);
   
   abstract protected void persistPaymentDetails(PaymentDetails pd);
   
   /**
    * Used for callTimeDts and lastSyncDts; the date format is decided by the subclass.
    */
   abstract protected long parseDate(String dts);
   
   /**
    * Clears previous state of the appropriate stores in this application.
    */
   abstract protected void clearStores(String requestType);

   /**
    * For subclasses to persist application settings, if there are any in the response.
    * @param applicationSettings
    */
   abstract protected void persistApplicationSettings(ApplicationSettings applicationSettings);
}
