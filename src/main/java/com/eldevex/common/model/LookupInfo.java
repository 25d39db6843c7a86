/*
 * Plain holder for a caller's name and number, with no Persistable marker, unlike the
 * Activity-based Lookup record.
 */
package com.eldevex.common.model;

public class LookupInfo {

	private String callerName;
	private String callerNumber;

	public void setCallerName(String callerName) {
		this.callerName = callerName;
	}

	public String getCallerName() {
		return callerName;
	}

	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	public String getCallerNumber() {
		return callerNumber;
	}
}
