/*
 * Carries a reply to a transaction: an error code and message, the request id it answers, an int
 * status, a wait interval as text, a result object of any type and an API version string. It is
 * not marked Persistable.
 */
package com.eldevex.common.model;

public class TransactionResponse {

	private String errorCode;
	private String errorMessage;
	private String requestId;
	/**
	 * An int status; the named status constants are declared on Transaction, not here.
	 */
	private int transactionStatus;
	/**
	 * Stored as a String, so a caller must parse it before using it as a delay.
	 */
	private String waitInterval;
	/**
	 * Typed as Object, so callers must cast it to the type they expect.
	 */
	private Object resultObject;
	private String apiVersion;
	
	
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public int getTransactionStatus() {
		return transactionStatus;
	}
	public void setTransactionStatus(int transactionStatus) {
		this.transactionStatus = transactionStatus;
	}
	public String getWaitInterval() {
		return waitInterval;
	}
	public void setWaitInterval(String waitInterval) {
		this.waitInterval = waitInterval;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setResultObject(Object resultObject) {
		this.resultObject = resultObject;
	}
	public Object getResultObject() {
		return resultObject;
	}
	
	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}
	
	public String getApiVersion() {
		return apiVersion;
	}
	
	
}
