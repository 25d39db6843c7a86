/*
 * Builds request bodies as XML strings for a caller-ID, blocking, complaint, settings and
 * contact-sync service. Each public get…XmlString method assembles one transaction:
 * getXmlStartString opens a namespaced root, small helpers add one element each, and
 * getXmlEndString closes the root. Helpers that carry user text pass it through escapeText first.
 * Subclasses supply the device PIN, device phone and time-stamp elements through the three
 * abstract methods, so the class holds no state of its own. The order of the append calls in each
 * builder is the element order the request carries.
 */
package com.eldevex.common.service.xml;

import com.eldevex.common.model.Activity;
import com.eldevex.common.model.BlockedGroup;
import com.eldevex.common.model.BlockedNumber;
import com.eldevex.common.model.Complaint;
import com.eldevex.common.model.Contact;
import com.eldevex.common.model.ContactSyncResult;

import java.util.Date;
import java.util.Vector;

import java.util.Iterator;
import java.util.Map;

import org.obtebex.mobile.rt.system.MobileDevice;
import org.obtebex.mobile.util.xml.XmlStrings;

public abstract class XmlManager {

    /**
     * Builds a status inquiry for one earlier request. The requestId is written without escaping,
     * so callers must pass text that contains no markup characters.
     */
    public String getStatusInquiryTransactionXmlString(String requestId) {
        StringBuffer sb = new StringBuffer();
        
        sb.append(this.getXmlStartString("statusInquiryData","statusInquiryTrans"));
        sb.append(this.getApiVersionXmlString());
        sb.append(this.getDevicePinXmlString());
        sb.append(this.getRequestIdXmlString(requestId));
        sb.append(this.getXmlEndString("statusInquiryData"));
        return sb.toString();
    }
    
    /**
     * Writes 1 when isAdd is true and 0 otherwise.
     */
    protected String getMissingInfoXmlString(boolean isAdd) {
        return "<missingInfoFlg>" + ((isAdd)? "1" : "0") + "</missingInfoFlg>";
    }

	/**
	 * Delegates with part values of 0, and they have no effect on the result.
	 */
	public String getResysncRequestTransactionXmlString(long lastGoodSyncTime, String vcardString) {
	   return getResysncRequestTransactionXmlString(lastGoodSyncTime, vcardString, 0, 0);        
	}
    
	// partNumber and numOfPar are not written to the request
	public String getResysncRequestTransactionXmlString(long lastGoodSyncTime, String vcardString, 
            int partNumber, int numOfPar) {
        
	    // Root element, api version, PIN and source code come first, then the resync type (the
	    // escaped vcardString), then lastGoodSyncTime formatted by the subclass as
	    // updateRequestDts.
	    StringBuffer sb = new StringBuffer();
        sb.append(this.getXmlStartString("resyncRequestData", "resyncRequestTrans"));
        sb.append(this.getApiVersionXmlString());
        sb.append(this.getDevicePinXmlString());
        sb.append(this.getRecordSourceCdXmlString());
        sb.append(this.getResyncTypeXmlString(vcardString));
        sb.append(this.getTimeStampXmlString("updateRequestDts", lastGoodSyncTime));
        sb.append(this.getXmlEndString("resyncRequestData"));
        return sb.toString();

    }
     
    /**
     * The settings list helper also appends its own updateRequestDts after the list. That is why
     * this method adds no time stamp between the list and the closing root tag.
     */
    public String getSaveSettingsXmlString(Map settings) {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getXmlStartString("saveSettingsData", "saveSettingsTrans"));
        sb.append(this.getApiVersionXmlString());
        sb.append(this.getDevicePinXmlString());        
        // The cast selects append(Object), which appends the returned buffer's toString()
        // contents.
        sb.append((Object) this.getSettingsListXmlString(settings));
        sb.append(this.getXmlEndString("saveSettingsData"));
        return sb.toString();
        
    }
    
    /**
     * Returns only a name element with escaped text, not a whole transaction, so the caller must
     * embed it in a document.
     */
    public String getSearchText(String searchText) {
	   return (new StringBuffer()).append("<name>").append(escapeText(searchText)).append("</name>").toString();
    }
    
    /**
     * Sends one group as a single entry in a change list, stamped with the current time.
     */
    public String getGroupBlockXmlString(BlockedGroup blockedGroup,  boolean isBlocking) {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getXmlStartString("groupBlockData", "groupBlockTrans"));
        sb.append(this.getApiVersionXmlString());
        sb.append(this.getDevicePinXmlString());
        sb.append((Object) this.getGroupBlockListXmlString(blockedGroup, isBlocking));
        sb.append(this.getTimeStampXmlString("updateRequestDts", System.currentTimeMillis()));
        sb.append(this.getXmlEndString("groupBlockData"));
        return sb.toString();
    }
    
    /**
     * The caller supplies the call time. Unlike getCallerIdXmlString, this request also carries
     * the device phone element.
     */
    public String getLookupTransactionXmlString(String callerIdNumber, long time) {
	   StringBuffer sb = new StringBuffer();
	   sb.append(this.getXmlStartString("autoLkupData", "autoLkupTrans"));
	   sb.append(this.getApiVersionXmlString());
	   sb.append(this.getTimeStampXmlString("callTimeDts", time));
	   sb.append(this.getCallerIdNumXmlString(callerIdNumber));
	   sb.append(this.getDevicePinXmlString());
	   sb.append(this.getDevicePhoneXmlString());
	   sb.append(this.getRecordSourceCdXmlString());
	   sb.append(this.getXmlEndString("autoLkupData"));
	   return sb.toString();
    }
    
    /**
     * Same fields as the lookup request except the device phone element. The call time comes from
     * the caller rather than the clock.
     */
    public String getCallerIdXmlString(String callerIdNumber, long time) {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getXmlStartString("liveCallerIdData", "liveCallerIdTrans"));
        sb.append(this.getApiVersionXmlString());
        sb.append(this.getTimeStampXmlString("callTimeDts", time));
        sb.append(this.getCallerIdNumXmlString(callerIdNumber));
        sb.append(this.getDevicePinXmlString());
        sb.append(this.getRecordSourceCdXmlString());        
        sb.append(this.getXmlEndString("liveCallerIdData"));
        return sb.toString();
     }

    /**
     * Uses the current clock time as the call time. blockedNumber must be non-null because its
     * name and number are read directly.
     */
    public String getAutomaticCallBlockingXmlString(BlockedNumber blockedNumber) {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getXmlStartString("autoData", "autoTrans"));
        sb.append(this.getApiVersionXmlString());
        sb.append(this.getTimeStampXmlString("callTimeDts",  (new Date()).getTime()));
        sb.append(this.getCallerIdNameXmlString(blockedNumber.getName()));
        sb.append(this.getCallerIdNumXmlString(blockedNumber.getNumber()));
        sb.append(this.getDevicePinXmlString());
        sb.append(this.getDevicePhoneXmlString());
        sb.append(this.getRecordSourceCdXmlString());
        sb.append(this.getXmlEndString("autoData"));
        return sb.toString();
    }
    
    public String getActivityStatsXmlString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getXmlStartString("activityStatsData", "activityStatsTrans"));
        sb.append(this.getApiVersionXmlString("2.1.8"));
        sb.append(this.getDevicePhoneNumberXmlString());
        sb.append(this.getTimeStampXmlString("updateRequestDts",  (new Date()).getTime()));
        sb.append(this.getXmlEndString("activityStatsData"));
        return sb.toString();
    }
    
    /**
     * Every activity is sent as transaction type BLCK with all complaint flags 0 and an empty
     * notes element. A Complaint switches the type to COMP, sets complaintFlg to 1 and copies its
     * flags and text. isBlocking is written as blockFlg in both cases.
     */
    public String getCreateManualTransactionXmlString(Activity activity, boolean isBlocking) {
        StringBuffer sb = new StringBuffer();
        boolean isAbandonedCall = false;
        boolean isComplaint = false;
        boolean isSpam= false; 
        String complaintNotes = ""; 
        String transactionType = "BLCK";
        boolean isFraud = false; 
        boolean isRecordedMessage = false;
        boolean isAbusive = false;
        if (activity instanceof Complaint) {
            Complaint complaint = (Complaint) activity;
            isAbandonedCall = complaint.isAbandonded();
            isAbusive = complaint.isAbuse();
            // Telemarketer maps to the junkFaxFlg element and debt collection maps to
            // potentialFraudFlg. Keep this mapping if the tags change.
            isSpam = complaint.isTelemarketer(); 
            isFraud = complaint.isDebtCollection(); 
            isRecordedMessage = complaint.isRecordedMessage();
            complaintNotes = complaint.getComplaintText();
            transactionType = "COMP";
            isComplaint = true;
        }
        // Elements follow in the order of these appends, so a new field must be inserted at its
        // position in the request rather than at the end.
        sb.append(this.getXmlStartString("manualData", "manualTrans"));
        sb.append(this.getAbandonedFlagXmlString(isAbandonedCall));
        sb.append(this.getAbuseFlagXmlString(isAbusive));
        sb.append(this.getApiVersionXmlString());
        // BlockFlag
        sb.append(this.getBlockFlagXmlString(isBlocking));
        sb.append(this.getCallerIdNumXmlString(activity.getNumber()));
        // Complaint flag 
        sb.append(this.getComplaintFlagXmlString(isComplaint));
        // Complaint Notes- 
        sb.append(this.getNoteXmlString(complaintNotes)); 
        sb.append(this.getDevicePinXmlString());
        sb.append(this.getTelemarketingFlagXmlString(isSpam));
        sb.append(this.getFraudFlagXmlString(isFraud));
        sb.append(this.getRecordedMessageFlagXmlString(isRecordedMessage));
        sb.append(this.getRecordSourceCdXmlString());
        sb.append(this.getTransactionTypeXmlString(transactionType));
        sb.append(this.getTimeStampXmlString("transactionDts", (new Date()).getTime()));
        sb.append(this.getUserSuppliedCallerNameXmlString(activity.getName()));
        sb.append(this.getXmlEndString("manualData"));
        return sb.toString();
    }
    
    
    /**
     * Builds a settingsList element with one settingData (settingName, settingValue)
     * per map entry, followed by an updateRequestDts time stamp.
     */
    public StringBuffer getSettingsListXmlString(Map settings) {
        // Keys and values are cast to String, so a non-String entry throws ClassCastException.
        // Entries appear in the map's own iteration order. An empty map gives an empty
        // settingsList that still carries the time stamp.
        StringBuffer sb = new StringBuffer();
        sb.append(XmlStrings.openTag("settingsList"));
        
        for (Iterator iter = settings.keySet().iterator(); iter.hasNext(); ) {
            sb.append(XmlStrings.openTag("settingData"));
            // The key must be read before the value lookup, and the settingData open tag is
            // already written at this point.
            String key = (String) iter.next();
            String value = (String) settings.get(key);
            sb.append(XmlStrings.getElementString("settingName", key));
            sb.append(XmlStrings.getElementString("settingValue", value));
            sb.append(XmlStrings.closeTag("settingData"));
        }
       sb.append(XmlStrings.closeTag("settingsList"));
       // This time stamp sits inside the returned buffer, after the list, and is not nested in
       // settingsList.
       sb.append(this.getTimeStampXmlString("updateRequestDts", System.currentTimeMillis()));
       return sb;
    }
    
    /**
     * Wraps exactly one group in a groupChangeList. groupActionType is 1 for blocking and 0
     * otherwise, for example isBlocking false gives 0.
     */
    public StringBuffer getGroupBlockListXmlString(BlockedGroup blockedGroup, boolean isBlocking) {
        
        StringBuffer sb = new StringBuffer();
        sb.append((XmlStrings.openTag("groupChangeList")));
        sb.append((XmlStrings.openTag("groupChangeInfo")));
		sb.append(this.getGroupActionFlg(isBlocking));
		// The group number is written unescaped, while the name on the next line is escaped.
		sb.append(this.getGroupMaskXmlString(blockedGroup.getBlockedGroupNumber()));
		sb.append(this.getGroupNameXmlString(blockedGroup.getName()));
		sb.append(XmlStrings.closeTag("groupChangeInfo"));
		sb.append(XmlStrings.closeTag("groupChangeList"));
        return sb;
    }
    
    /**
     * aboutMatching becomes psContactFlag "1" or "0". The contact block is placed before the
     * device PIN.
     */
    public String getSyncContactsXmlString(Vector contacts, boolean aboutMatching, int packageId, int resyncId) {
        StringBuffer sb = new StringBuffer();
        String isAboutMatching = (aboutMatching ? "1":"0");
        sb.append(this.getXmlStartString("syncContactsData", "SyncContactsTrans"));
        sb.append(this.getApiVersionXmlString());
        sb.append(this.getContactInfoString(contacts, packageId, resyncId));
        sb.append(this.getDevicePinXmlString());
        sb.append("<psContactFlag>" + isAboutMatching + "</psContactFlag>");
        sb.append(this.getTimeStampXmlString("updateRequestDts", System.currentTimeMillis()));
        sb.append(this.getXmlEndString("syncContactsData"));
        return sb.toString();
    }
    
    /**
     * Each contact yields one contact element in Vector order. Only name and vCard are escaped;
     * ids, update type and version are appended with their string form. An empty Vector gives an
     * empty contactList that still carries packageID and resyncID.
     */
    public String getContactInfoString(Vector contacts, int packageId, int resyncId) {
        StringBuffer sb = new StringBuffer();
        sb.append("<contactInfo>");
        sb.append("<contactList>");
        for (int i = 0; i < contacts.size(); i++) {
            // Every element must be a Contact, or the cast throws ClassCastException.
            Contact contact = (Contact) contacts.elementAt(i);
            sb.append("<contact>");
            sb.append("<contactName>" + escapeText(contact.getName()) + "</contactName>");
            sb.append("<contactVCard>" + escapeText(contact.getvCard()) + "</contactVCard>");
            sb.append("<deviceContactID>" + contact.getDeviceContactId() + "</deviceContactID>");
            sb.append("<psContactID>" + contact.getPsContactId() + "</psContactID>");
            sb.append("<updateType>" + contact.getUpdateType() + "</updateType>");
            sb.append("<version>" + contact.getVersion() + "</version>");
            sb.append("</contact>");
        }
        sb.append("</contactList>");
        sb.append("<packageID>" + packageId + "</packageID>");
        sb.append("<resyncID>" + resyncId + "</resyncID>");
        sb.append("<totalPackages>" + "</totalPackages>");
        sb.append("</contactInfo>");
        return sb.toString();
    }

    /**
     * Builds the results-data envelope with the api version, PIN and a time stamp around a
     * contactSyncResultsInfo element.
     */
    public String getDbContactResyncXmlString(Vector contacts) {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getXmlStartString("dbContactResyncResultsData", "dbContactResyncResultsTrans"));
        sb.append(this.getApiVersionXmlString());
        sb.append(this.getDevicePinXmlString());
        sb.append("<contactSyncResultsInfo>");
        sb.append("</contactSyncResultsInfo>");
        sb.append(this.getTimeStampXmlString("updateRequestDts", System.currentTimeMillis()));
        sb.append(this.getXmlEndString("dbContactResyncResultsData"));
 
        return sb.toString();
    }
    
    /**
     * The password is escaped for element text and placed between the PIN and the time stamp.
     */
    public String getPasswordVerificationString(String password) {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getXmlStartString("passwordVerificationData", "passwordVerificationTrans"));
        sb.append(this.getApiVersionXmlString());
        sb.append(this.getDevicePinXmlString());
        sb.append("<password>" + escapeText(password) +"</password>");
        sb.append(this.getTimeStampXmlString("updateRequestDts", System.currentTimeMillis()));
        sb.append(this.getXmlEndString("passwordVerificationData"));
        return sb.toString();
    }
    
    /**
     * Each element must be a ContactSyncResult. Only the error description is escaped. The result
     * is the info block alone, with no root element.
     */
    public String getContactSyncResultsInfo(Vector contacts) {
        StringBuffer sb = new StringBuffer();
        sb.append("<contactSyncResultsInfo>");
        sb.append("<contactSyncResultsList>");
        for (int i = 0; i < contacts.size(); i++) {
            ContactSyncResult contact = (ContactSyncResult) contacts.elementAt(i);
            sb.append("<contactSyncResult>");
            sb.append("<deviceContactID>" + contact.getDeviceContactId() + "</deviceContactID>");
            sb.append("<errorCode>" + contact.getErrorCode() + "</errorCode>");
            sb.append("<errorDescription>" + escapeText(contact.getErrorDescription()) + "</errorDescription>");
            sb.append("<psContactID>" + contact.getPsContactId() + "</psContactID>");
            sb.append("<updateStatus>" + contact.getUpdateStatus() + "</updateStatus>");
            sb.append("<version>" + contact.getVersion() + "</version>");
            sb.append("</contactSyncResult>");
        }
        sb.append("</contactSyncResultsList>");
        sb.append("</contactSyncResultsInfo>");
        return sb.toString();
    }

    /**
     * Produces complaintUserNotes. For a non-complaint activity the text is empty, so the element
     * is present with no content.
     */
    protected Object getNoteXmlString(String complaintNotes) {
        return (new StringBuffer()).append("<complaintUserNotes>").append(escapeText(complaintNotes)).append("</complaintUserNotes>").toString();
    }

    /**
     * Each boolean flag helper writes 1 for true and 0 for false inside its own tag.
     */
    protected Object getAbuseFlagXmlString(boolean isAbusive) {
        return (new StringBuffer()).append("<abuseFlg>").append(isAbusive ? 1 : 0).append("</abuseFlg>").toString();
    }

    protected Object getTelemarketingFlagXmlString(boolean isSpam) {
        return (new StringBuffer()).append("<junkFaxFlg>").append(isSpam ? 1 : 0).append("</junkFaxFlg>").toString();
    }

    protected Object getRecordedMessageFlagXmlString(boolean isRecordedMessage) {
        return (new StringBuffer()).append("<recordMsgFlg>").append(isRecordedMessage ? 1 : 0).append("</recordMsgFlg>").toString();    }

    protected static Object getFraudFlagXmlString(boolean isFraud) {
        return (new StringBuffer()).append("<potentialFraudFlg>").append(isFraud ? 1 : 0).append("</potentialFraudFlg>").toString();
    }

    protected Object getAbandonedFlagXmlString(boolean isAbandonedCall) {
        return (new StringBuffer()).append("<abandonedCallFlg>").append(isAbandonedCall ? 1 : 0).append("</abandonedCallFlg>").toString();
    }
    protected Object getComplaintCancelFlagXmlString(boolean isCancel) {
        return (new StringBuffer()).append("<complaintCancelFlg>").append(isCancel ? 1 : 0).append("</complaintCancelFlg>").toString();

        
    }

    protected Object getComplaintFlagXmlString(boolean isComplaint) {
        return (new StringBuffer()).append("<complaintFlg>").append(isComplaint ? 1 : 0).append("</complaintFlg>").toString();
    }

    protected Object getBlockFlagXmlString(boolean isBlocking) {
        return (new StringBuffer()).append("<blockFlg>").append(isBlocking ? 1 : 0).append("</blockFlg>").toString();
    }

    protected Object getUserSuppliedCallerNameXmlString(String callerName) {
        return (new StringBuffer()).append("<userSuppliedCallerName>").append(escapeText(callerName)).append("</userSuppliedCallerName>").toString();
    }

    /**
     * The type is written unescaped. Within this class it is only called with BLCK or COMP.
     */
    protected Object getTransactionTypeXmlString(String transactionType) {
        return (new StringBuffer()).append("<transType>").append(transactionType).append("</transType>").toString();
    }

    /**
     * The subclass decides the tag and content of the device phone element.
     */
    protected abstract String getDevicePhoneXmlString();

    /**
     * The subclass supplies the device PIN element, which every transaction builder here includes.
     */
    protected abstract String getDevicePinXmlString();

    /**
     * The key is written unescaped.
     */
    protected Object getTransactionKeyXmlString(String transKey) {
        return (new StringBuffer()).append("<transactionKey>").append(transKey).append("</transactionKey>").toString();
    }

    /**
     * The subclass formats time, given as milliseconds since the epoch, under the given tag name.
     * This lets each builder choose between updateRequestDts, callTimeDts or transactionDts.
     */
    protected abstract String getTimeStampXmlString(String tagName, long time);
    
    protected String getCallerIdNumXmlString(String number) {
         return (new StringBuffer()).append("<callerIdNum>").append(escapeText(number)).append("</callerIdNum>").toString();
    }

    protected String getCallerIdNameXmlString(String name) {
         return (new StringBuffer()).append("<callerIdName>").append(escapeText(name)).append("</callerIdName>").toString();
    }
    
    
    /**
     * Opens the root with a default namespace formed from a fixed data-contract base plus xmlName,
     * and declares the i prefix for the XML Schema instance namespace. For example, autoData with
     * autoTrans yields an autoData tag whose namespace ends in autoTrans.
     */
    protected String getXmlStartString(String startTagName, String xmlName) {
        StringBuffer sb = new StringBuffer();

        sb.append("<").append(startTagName).append(" xmlns=\"http://schemas.datacontract.org/2004/07/" + xmlName + "\"");
        sb.append(" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        return sb.toString();
    }

    /**
     * Must receive the same tag name given to getXmlStartString, or the document is not well
     * formed.
     */
    protected String getXmlEndString(String endTagName) {
        StringBuffer sb = new StringBuffer();
        sb.append("</").append(endTagName).append(">");
        return sb.toString();
    }
    
    /**
     * Fixed version text used by almost every builder.
     */
    protected String getApiVersionXmlString() {
        return "<apiVersion>2.1.3</apiVersion>";
    }

    protected String getApiVersionXmlString(String version) {
        return "";
    }
    
    /**
     * Fixed record source code 1000 sent by the lookup, caller-ID, blocking, manual and resync
     * requests.
     */
    protected String getRecordSourceCdXmlString() {
        return "<recordSourceCd>1000</recordSourceCd>";
    }
    
    protected String getResyncTypeXmlString(String value) {
        return (new StringBuffer()).append("<resyncType>").append(escapeText(value)).append("</resyncType>").toString();
    }   
    
    /**
     * Keeps only the last 10 characters of a longer device number. For example, "+10123456789" has
     * 12 characters, so substring(2) leaves "0123456789". Numbers of 10 characters or fewer are
     * sent as they are.
     */
    protected String getDevicePhoneNumberXmlString() {
        // Restricts phone number to 10 digits
        String phoneNum = MobileDevice.instance().getPhoneNumber();
        if( phoneNum.length() > 10) {
            phoneNum = phoneNum.substring( phoneNum.length() - 10);
        }
        return (new StringBuffer()).append("<phoneNum>").append(phoneNum).append("</phoneNum>").toString();    
    }
    
    protected String getEmailXmlString(String email) {
        return (new StringBuffer()).append("<emailAddr>").append(escapeText(email)).append("</emailAddr>").toString();  
    }
    
    protected String getPasswordXmlString(String password) {
        return (new StringBuffer()).append("<password>").append(escapeText(password)).append("</password>").toString();  
        
    }
    
    /**
     * Written unescaped, so the id must contain no markup characters.
     */
    protected String getRequestIdXmlString(String requestId) {
        return (new StringBuffer()).append("<requestId>").append(requestId).append("</requestId>").toString();
    }

    /**
     * With a null key the element is still emitted but left empty, so the response id tag is
     * always present.
     */
    protected String getResponseId(String transactionKey) {
        String responseId = "<responseTransId></responseTransId>";
        if (transactionKey != null)
        responseId = (new StringBuffer()).append("<responseTransId>").append(transactionKey).append("</responseTransId>").toString();
        return responseId;
    }

    /**
     * The owner name goes under the dnisName tag, escaped.
     */
    protected String getDeviceOwnerNameXmlString(String userName) {
        return (new StringBuffer()).append("<dnisName>").append(escapeText(userName)).append("</dnisName>").toString();
    }

    protected String getAniPhoneNumXmlString(String aniNumber) {
        return (new StringBuffer()).append("<aniNumber>").append(escapeText(aniNumber)).append("</aniNumber>").toString();
    }

    protected String getAniNameXmlString(String aniName) {
        return (new StringBuffer()).append("<aniName>").append(escapeText(aniName)).append("</aniName>").toString();
    }


    protected String getComplaintPendingFlg(boolean isPending) {
        return (new StringBuffer()).append("<complaintPendingFlg>").append(isPending ? 1 : 0).append("</complaintPendingFlg>").toString();
    }


    /**
     * Emits the group action as 1 for block and 0 for unblock.
     */
    protected String getGroupActionFlg(boolean isBlocking) {
        return (new StringBuffer()).append("<groupActionType>").append(isBlocking ? 1 : 0).append("</groupActionType>").toString();
    }

    /**
     * Written unescaped, so the mask must contain no markup characters.
     */
    protected String getGroupMaskXmlString(String mask) {
        return (new StringBuffer()).append("<groupMask>").append(mask).append("</groupMask>").toString();        
    }
    protected String getGroupNameXmlString(String name) {
        return (new StringBuffer()).append("<groupName>").append(escapeText(name)).append("</groupName>").toString();        
    }

    protected String getResyncIdXmlString(int resyncId) {
        return (new StringBuffer()).append("<resyncID>").append(resyncId).append("</resyncID>").toString();        
    }
    
    protected String getPackageIdXmlString(int packageId) {
        return (new StringBuffer()).append("<packageID>").append(packageId).append("</packageID>").toString();        
    }
    /**
     * The parcel number is always 1.
     */
    protected String getParcelNumber() {
       return (new StringBuffer()).append("<parcelNumber>").append("1").append("</parcelNumber>").toString();
    }


    /**
     * The search type is written unescaped under searchType.
     */
    protected String getCategoryXmlString(String searchType) {
        return (new StringBuffer()).append("<searchType>").append(searchType).append("</searchType>").toString();
    }

    /**
     * Replaces &, < and > with entity references and leaves every other character, including
     * quotes, as it is. The result is therefore only fit for element text, which is the only place
     * this class uses it.
     */
    private static String escapeText(String value) {
        if (value == null) {
            // A null input returns null. When the caller appends that null to a StringBuffer or
            // concatenates it, the element gets the literal text null.
            return null;
        }
        // The initial capacity is the input length, since output is at least that long and grows
        // only when an entity is written.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
