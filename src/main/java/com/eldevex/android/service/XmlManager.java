package com.eldevex.android.service;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.eldevex.android.service.block.ComplaintManager;
import com.eldevex.android.service.store.BlockedCallLogStore;
import com.eldevex.android.service.store.BlockedNumberStore;
import com.eldevex.common.model.Activity;
import com.eldevex.common.model.BlockedCallLogEntry;
import com.eldevex.common.model.Complaint;

import java.util.Date;
import java.util.Vector;

import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.rt.system.MobileDevice;

/**
 * Builds the XML request strings sent by the Android client.
 */
public class XmlManager extends com.eldevex.common.service.xml.XmlManager {
	

   /** 
    * Builds the XML for modifying an existing transaction.
    * @param transaction the activity being modified
    * @param isModifyOrAdd 
    * @param changingBlockStatus true to send the transaction as a cancel
    * @param text 
    * @return the modify request XML
    */
	public String getModifyExistingTransactionXmlString(Activity transaction, 
			boolean isModifyOrAdd,
			boolean changingBlockStatus, 
			String text) {
		
		// Defaults to BLCK. It becomes COMP for a Complaint transaction, and CANC when
		// changingBlockStatus is true.
		String transactionTypeCd;
		String complaintNotes = "";
		
		boolean abandoned = false;
		boolean abuse = false;
		boolean isComplaint = false;
		boolean isTelemarketer = false;
		boolean recordedMessage = false;
		
		boolean isFraud = false;
		boolean complaintCancelFlg = false;
		boolean missingInfo = false;
		transactionTypeCd = "BLCK";
		boolean isBlocked = false;
		boolean complaintPending = false;
		Complaint savedComplaint = null;

		BlockedNumberStore blockedNumberStore = BlockedNumberStore.instance();
		
		// The block flag is set when either the transaction's number or the saved complaint's
		// number is in the blocked number store.
		if(blockedNumberStore.load(transaction.getNumber()) != null){
			isBlocked  = true;
		}
				
		// The saved complaint is found by permanent transaction key. Its flags and notes are the
		// baseline that a Complaint transaction then overrides.
		savedComplaint = ComplaintManager.getComplaint(transaction.getPermanentTransactionKey());

		if(savedComplaint != null){
			
			abandoned = savedComplaint.isAbandonded();
			abuse = savedComplaint.isAbuse();
			isTelemarketer = savedComplaint.isTelemarketer();
			isFraud = savedComplaint.isDebtCollection();
			recordedMessage = savedComplaint.isRecordedMessage();
			complaintNotes = savedComplaint.getComplaintText();
			
			if(blockedNumberStore.load(savedComplaint.getNumber()) != null){
				isBlocked  = true;
			}
		}
		
		// A complaint passed in directly overrides the values of the saved complaint.
		if (transaction instanceof Complaint){
			
			Complaint complaint = ((Complaint) transaction);
			
			abandoned = complaint.isAbandonded();
			abuse = complaint.isAbuse();
			isComplaint = true;
			isTelemarketer = complaint.isTelemarketer();
			complaint.isDebtCollection();
			recordedMessage = complaint.isRecordedMessage();
			complaintNotes = complaint.getComplaintText();
			isFraud = complaint.isDebtCollection();
			transactionTypeCd = "COMP";
			
			// 4 marks a canceled complaint, 1 a pending one
			if(complaint.getTransactionStatus() == 4){
				complaintCancelFlg = true;
			}
			else if(complaint.getTransactionStatus() == 1){
				complaintPending = true;
			}
		}
		
		// This is checked last, so a cancel replaces both BLCK and COMP.
		if (changingBlockStatus){
			transactionTypeCd = "CANC";
		}
		

		StringBuffer sb = new StringBuffer();
		
		sb.append(getXmlStartString("modifyData", "modifyTrans"));
		
		sb.append(getAbandonedFlagXmlString(abandoned));
		sb.append(getAbuseFlagXmlString(abuse));
		sb.append(getApiVersionXmlString());
		sb.append(getBlockFlagXmlString(isBlocked));
		sb.append(getComplaintCancelFlagXmlString(complaintCancelFlg));
		sb.append(getComplaintFlagXmlString(isComplaint));
		sb.append(getComplaintPendingFlg(complaintPending));
		sb.append(getNoteXmlString(complaintNotes));

		sb.append(getDevicePinXmlString());
		sb.append(getTelemarketingFlagXmlString(isTelemarketer));
		sb.append(getMissingInfoXmlString(missingInfo));
		sb.append(getFraudFlagXmlString(isFraud));	
		sb.append(getRecordedMessageFlagXmlString(recordedMessage));
		sb.append(getRecordSourceCdXmlString());
		sb.append(getTransactionTypeXmlString(transactionTypeCd));
		// transactionDts is the time this XML is built, not the time of the call.
		sb.append(getTimeStampXmlString("transactionDts", new Date().getTime()));
		sb.append(getTransactionKeyXmlString(transaction.getPermanentTransactionKey()));
		sb.append(getUserSuppliedCallerNameXmlString(transaction.getName()));
		sb.append(getXmlEndString("modifyData"));
		
		return sb.toString();	
	}
	
	/**
	   * This method will fabricate the XML that describes 
	   * the users intent during a search.
	   * @return the directory assistance request XML
	   */
	  public String getSearchXmlString(Location location, 
			  String loc,
			  String state, 
			  String searchPhrase,
			  String responseId,
			  String category) {
		  
		StringBuffer sb = new StringBuffer();
		
		sb.append(getXmlStartString("directoryAssistanceData", "directoryAssistanceTrans"));
		sb.append(getApiVersionXmlString());
		sb.append(getDevicePinXmlString());
		// The location element is always written, even when it ends up empty.
		sb.append(getLocationXmlString(location, loc, state));
		sb.append(getTimeStampXmlString("lookupRequestDts", System.currentTimeMillis()));
		sb.append(getSearchText(searchPhrase));
		sb.append(getResponseId(responseId));
		sb.append(getParcelNumber());
		sb.append(getCategoryXmlString(category));
		sb.append(getXmlEndString("directoryAssistanceData"));
		
		return sb.toString();	
	}
	

   /** 
    * Builds the device pin element from the device id.
    * @return the devicePin XML element
    */
	@Override
	protected String getDevicePinXmlString() {
		return "<devicePin>" + MobileDevice.instance().getDeviceId() + "</devicePin>";
	}
	
	@Override
	protected String getDevicePhoneXmlString() {
		
        // A current activity is required; if there is none, getBaseContext throws
        // NullPointerException.
        ActivityService activityService = ActivityService.instance();
        
        //Get the activity
        android.app.Activity currentActivity = activityService.getCurrentActivity();
        Context context = currentActivity.getBaseContext();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		String number = tm.getLine1Number();
		// Keeps only the last 10 characters of a longer number, e.g. "+15551234567" (12 chars)
		// becomes "5551234567". A null number is written as the text "null".
		if (number != null && number.length() > 10) {
			number = number.substring(number.length() - 10);
		}
		return "<dnisPhoneNum>" + number + "</dnisPhoneNum>";
	}
	

	   /** 
	    * This method gives the date format as expected by common module.
	    * @return the timestamp XML element
	    */
	@Override
	protected String getTimeStampXmlString(String tagName, long date) {
		DateService localDateService = new DateService();
		String dateStr = localDateService.setStringDate(date);			
		return "<" + tagName + ">" + dateStr + "</" + tagName + ">";
	}

    /** 
     * This constructs the xml string for registering a new customer.
     * @param emailAddress
     * @param hashPassWord
     * @param simActivationDate the registration time
     * @param gmtOffset
     * @return String
     */
    public String getNewCustomerRegistrationXmlString(
    		String emailAddress, 
    		String hashPassWord, 
    		long simActivationDate, 
    		String gmtOffset) {
    	
    	StringBuffer sb = new StringBuffer();
		
		sb.append(getXmlStartString("customerRegistrationData", "customerRegistrationTrans"));
		sb.append(getApiVersionXmlString());
		sb.append(getDevicePinXmlString());
		sb.append(getEmailXmlString(emailAddress));
		sb.append(getGmtOffsetXmlString(gmtOffset));
		sb.append(getPasswordXmlString(hashPassWord));
		sb.append(getDevicePhoneNumberXmlString());
		sb.append(getRecordSourceCdXmlString());
		// The simActivationDate argument is sent as registrationDts.
		sb.append(getTimeStampXmlString("registrationDts", simActivationDate));
		sb.append(getXmlEndString("customerRegistrationData"));
		
		return sb.toString();	
    }
    
    /**
     * This constructs an XML string which has information for all Blocked
     * number transactions in the Blocked Number Call Log during the last twenty four hours.
     * 
     */
    public String getRecentBlockedNumbersXml() {
         StringBuffer xmlString = new StringBuffer();
         // The root element and API version are written as literals here, not through
         // getXmlStartString and getApiVersionXmlString.
         xmlString.append("<blockActivityData xmlns=\"http://schemas.datacontract.org/2004/07/blockActivityTrans\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
         xmlString.append("<apiVersion>2.1.7</apiVersion>");
         int numBlocked = 0;
         long currentTime = System.currentTimeMillis();
         // 1000 * 60 * 60 * 24 = 86,400,000 ms. This fits in an int before it is widened to long.
         long twentyFourhours =  1000 * 60 * 60 * 24;
         long startTime = currentTime - twentyFourhours;
         
         xmlString.append("<blockActivityList>");
         Vector<BlockedCallLogEntry> blockedCallLog = BlockedCallLogStore.instance().loadAll();
         // A null or empty log gives an empty blockActivityList and a totalNumBlocked of 0.
         if(blockedCallLog != null && blockedCallLog.size() >0 ) {
        	 for(int i=0; i<blockedCallLog.size(); i++) {
        		 BlockedCallLogEntry call = blockedCallLog.elementAt(i);
        		 // The window includes its start: entries stamped exactly startTime are counted.
        		 if (call.getTime()>=startTime) {
        			 numBlocked++;
        			 writeBlockedCallLogEntry(xmlString, call);
        		 }
        	 }
         }
         
         xmlString.append("</blockActivityList>");
         xmlString.append(getDevicePinXmlString());
         xmlString.append("<totalNumBlocked>");
         // Only entries written above are counted, so the total matches the number of
         // blockActivityInfo elements.
         xmlString.append(Integer.toString(numBlocked));
         xmlString.append("</totalNumBlocked>");
         // This reads the clock again, so updateRequestDts can be slightly later than currentTime.
         xmlString.append(getTimeStampXmlString("updateRequestDts", System.currentTimeMillis()));
         xmlString.append("</blockActivityData>");
         
         return xmlString.toString();    
    }

    /**
     * Writes a BlockedCallLog entry as XML into an existing
     * StringBuffer
     * 
     * @param sb  The XML StringBuffer to put the entry info into
     * @param call          The entry that we are writing 
     */
    private void writeBlockedCallLogEntry(StringBuffer sb, BlockedCallLogEntry call){
    	String callerIdName = call.getCallerIdName();
    	// Falls back to the entry's name when the caller id name is missing or is the literal
    	// string "null".
    	if  (Text.isNull(callerIdName) || Text.equals(callerIdName, "null")){
    		callerIdName = call.getName();
    	}
    	
    	sb.append("<blockActivityInfo>");
    	sb.append(getTimeStampXmlString("callTimeDts", call.getTime()));
    	sb.append("<callerIdName>");
    	// escapeXmlText returns null for null, and StringBuffer.append then writes the text
    	// "null".
    	sb.append(escapeXmlText(callerIdName));
    	sb.append("</callerIdName>");
    	sb.append("<callerIdNum>");
    	sb.append(escapeXmlText(call.getNumber()));
    	sb.append("</callerIdNum>");
    	sb.append("</blockActivityInfo>");
    	    	
    }

    /**
     * Replaces the five XML special characters with entities, e.g. "A&B <x>" becomes "A&amp;B
     * &lt;x&gt;". Each character is handled once, so nothing is escaped twice. A null value stays
     * null.
     */
    private static String escapeXmlText(String value) {
    	if (value == null) {
    		return null;
    	}
    	StringBuffer escaped = new StringBuffer(value.length());
    	for (int i = 0; i < value.length(); i++) {
    		char c = value.charAt(i);
    		switch (c) {
    			case '&': escaped.append("&amp;"); break;
    			case '<': escaped.append("&lt;"); break;
    			case '>': escaped.append("&gt;"); break;
    			case '"': escaped.append("&quot;"); break;
    			case '\'': escaped.append("&apos;"); break;
    			default: escaped.append(c);
    		}
    	}
    	return escaped.toString();
    }

	protected String getGmtOffsetXmlString(String gmtOffset) {
		// The offset is inserted as given, without escaping.
		return "<gmtOffset>" + gmtOffset + "</gmtOffset>";
	}

	@Override
	public String getDevicePhoneNumberXmlString() {
		String phoneNumber = MobileDevice.instance().getPhoneNumber();
		phoneNumber = NumbersUtil.getLast10Digits(phoneNumber);
		return "<phoneNum>" + phoneNumber + "</phoneNum>";
	}
	
	private String getLocationXmlString(Location location, String loc, String state){
    	StringBuffer locationBuf = new StringBuffer();
    	
    	// lat/lon are written only for a non-null location. loc and state are written only when
    	// both are non-null. With neither, "<location></location>" is returned.
    	if(location != null){
    		locationBuf.append("<lat>");
    		locationBuf.append(location.getLatitude());
    		locationBuf.append("</lat><lon>");
    		locationBuf.append(location.getLongitude());
    		locationBuf.append("</lon>");
    	}
    	
    	if(loc != null && state != null){
    		locationBuf.append("<loc>");
    		locationBuf.append(escapeXmlText(loc));
    		locationBuf.append("</loc><state>");
    		locationBuf.append(escapeXmlText(state));
    		locationBuf.append("</state>");
    	}
    	
    	return "<location>" + locationBuf.toString() + "</location>";
    }

}
