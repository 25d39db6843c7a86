/*
 * Carries the outcome of syncing one contact as an error code, an error description and an int
 * update status, added to AbstractContactObject's fields. The class does not itself declare
 * Persistable.
 */
package com.eldevex.common.model;

public class ContactSyncResult extends AbstractContactObject  {

	private String errorCode;
	private String errorDescription;
	private int updateStatus;
	
	
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	
	public String getErrorCode() {
		return errorCode;
	}
	
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
	
	public String getErrorDescription() {
		return errorDescription;
	}
	
	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}
	
	public int getUpdateStatus() {
		return updateStatus;
	}
	
}
