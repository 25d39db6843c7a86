/*
 * Maps a fixed set of complaint keys to their display texts and turns a complaint's numeric
 * transaction status into a status label. The key and text arrays are paired by position and
 * copied into a lookup map once, when the class loads. Both lookup methods are static and keep no
 * other state.
 */
package com.eldevex.common.service;

import com.eldevex.common.model.Complaint;

import java.util.HashMap;
import java.util.Map;

public class Complaints {
	
	public final static String COMPLAINT_ABANDONED_CALL = "Abandoned Call (no one on phone)";
	
	public final static String COMPLAINT_PRERECORDED_MESSAGE = "Pre-recorded message"; 
	
	public final static String COMPLAINT_JUNK_FAX = "Junk Fax"; 
	
	public final static String COMPLAINT_ABUSE = "Abusive or Harassing Caller"; 
	
	public final static String COMPLAINT_FRAUD = "Fraudulent or illegal materials"; 
	
	public final static String KEY_ABANDONED_CALL = "100";
	
	public final static String KEY_PRERECORDED_MESSAGE = "101";
	
	public final static String KEY_JUNK_FAX = "102";
	
	public final static String KEY_ABUSE = "103";
	
	public final static String KEY_FRAUD = "104";

	/**
	 * Must stay in the same order as complaintKeys, since the static block pairs the two arrays by
	 * index; for example index 2 pairs "102" with the junk fax text.
	 */
	private final static String[] complaintTexts = {COMPLAINT_ABANDONED_CALL, COMPLAINT_PRERECORDED_MESSAGE, COMPLAINT_JUNK_FAX, 
													COMPLAINT_ABUSE, COMPLAINT_FRAUD};
		
	private final static String[] complaintKeys = {KEY_ABANDONED_CALL, KEY_PRERECORDED_MESSAGE, KEY_JUNK_FAX, KEY_ABUSE, KEY_FRAUD};
		
	/**
	 * Raw map filled only by the static block below; its values are Strings, hence the cast on
	 * lookup.
	 */
	private final static Map complaintTextsByKey = new HashMap();

	static {
		// The loop bound comes from complaintKeys, so every key needs a text at the same index or
		// class initialisation throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < complaintKeys.length ; i++){
			complaintTextsByKey.put(complaintKeys[i], complaintTexts[i]);
		}
	}

	
	public static String getComplaintText(String ID) {
	    // An unknown key throws IllegalArgumentException instead of returning null; a null ID also
	    // lands here, as no null key is ever stored.
	    if(!complaintTextsByKey.containsKey(ID)){
	    	throw new IllegalArgumentException("Bad ID specified");
	    } 
	    return (String) complaintTextsByKey.get(ID);
	}
	
	/**
	 * Returns the internal array itself, not a copy, so writing into it changes the keys seen by
	 * every later caller.
	 */
	public static String[] getComplaintKeys() {
        return complaintKeys;
    }
	
	public static String getComplaintStatusText(Complaint complaint) {
	    String statusText;
	
	    // A null complaint and any status outside 0 to 3 both read as canceled; for example status
	    // 7 or -1 falls to the default branch.
	    if (complaint != null) {
	        switch (complaint.getTransactionStatus()) {
	            case 0:
	                statusText = "Created";
	                break;
	            case 1:
	                statusText = Settings.TEXT_PENDING;
	                break;
	            case 2:
	                statusText = "Failed";
	                break;
	            case 3:
	                statusText = Settings.TEXT_SUBMITTED;
	                break;
	            default:
	                statusText = Settings.TEXT_CANCELED;
	                break;
	        }
	    } else {
	        statusText = Settings.TEXT_CANCELED;
	    }
	    return statusText;
	}
}
