/*
 * An Activity for a complaint filed against a number. It holds a type label, free-form text, and
 * the independent flags abandonded, recordedMessage, debtCollection, telemarketer, abuse,
 * dncViolationCd and curfewViolation. A further flag notes whether the complaint led to a blocked
 * number. The type is fixed at construction, while the text and every flag have setters.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.obtebex.mobile.rt.persistence.Serializable;
import org.obtebex.mobile.util.text.Text;

public class Complaint extends Activity implements Persistable, Serializable {
	
	private static final long serialVersionUID = -8052587913966151720L;
	private final String typeName = "Complaint";
	private String type;
	private String complaintText;
	private boolean abandonded;
	private boolean recordedMessage;
	private boolean debtCollection;
	private boolean telemarketer;
	private boolean abuse;
	private boolean dncViolationCd;
	private boolean curfewViolation;
	private boolean createdABlockedNumber;
	
	
	/**
	 * The value 4 sits just after Transaction's status codes 0 to 3.
	 */
	public static final int STATUS_CANCELED = 4;
	
	public Complaint(String number, String name, String type, String text, long complaintTime) {
		super(number, name, complaintTime);
		setType(type);
		setComplaintText(text);
	}
	
	/**
	 * Gives the type, a space, then the number, e.g. type "Abuse" and number "5551234" give "Abuse
	 * 5551234".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getType());
		sb.append(" ");
		sb.append(getNumber());
		return sb.toString();
	}
	
	public String getType () {
		return type;
	}

	/**
	 * Private and called only by the constructor, so a complaint's type cannot change afterwards.
	 */
	private void setType(String type) {
		this.type = type;
	}
	
	public void setComplaintText(String complaintText) {
		this.complaintText = complaintText;
	}
	
	/**
	 * Returns the placeholder when Text.hasContent is false for the stored text, so a complaint
	 * built with no description shows "No complaint description"; the field itself is left as it
	 * was.
	 */
	public String getComplaintText() {
		return Text.hasContent(complaintText) ? complaintText : "No complaint description";
	}

	public boolean isAbandonded() {
		return abandonded;
	}

	public boolean isRecordedMessage() {
		return recordedMessage;
	}

	public boolean isDebtCollection() {
		return debtCollection;
	}

	public boolean isTelemarketer() {
		return telemarketer;
	}

	public boolean isAbuse() {
		return abuse;
	}

	public void setAbuse(boolean abuse) {
		this.abuse = abuse;
	}

	public void setTelemarketer(boolean telemarketer) {
		this.telemarketer = telemarketer;
	}

	public void setDebtCollection(boolean debtCollection) {
		this.debtCollection = debtCollection;
	}

	public void setRecordedMessage(boolean recordedMessage) {
		this.recordedMessage = recordedMessage;
	}

	public void setAbandonded(boolean abandonded) {
		this.abandonded = abandonded;
	}

	public void setCurfewViolation(boolean curfewViolation) {
		this.curfewViolation = curfewViolation;
	}

	public boolean isCurfewViolation() {
		return curfewViolation;
	}

	public void setDncViolationCd(boolean dncViolationCd) {
		this.dncViolationCd = dncViolationCd;
	}

	public boolean isDncViolationCd() {
		return dncViolationCd;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * Stores whether filing this complaint led to a blocked number; every flag starts false until
	 * a setter runs.
	 */
	public void setCreatedABlockedNumber(boolean createdABlockList) {
		this.createdABlockedNumber = createdABlockList;
	}

	public boolean isCreatedABlockedNumber() {
		return createdABlockedNumber;
	}

	
	
}
