/*
 * Abstract base that tracks a status code, a request id and a permanent key for a transaction. The
 * status starts at 0, STATUS_CREATED, because int fields default to zero, and setTransactionStatus
 * accepts any int without checking.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

public abstract class Transaction implements Persistable {

	private int transactionStatus;
	private String requestId;
	
	/**
	 * Kept apart from requestId, and both are null until set.
	 */
	private String permanentTransactionKey;
	
	public static final int STATUS_CREATED = 0;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_SUCCEEDED = 3;
	
	
	
	public int getTransactionStatus() {
		return transactionStatus;
	}
	
	public void setTransactionStatus(int transactionStatus) {
		this.transactionStatus = transactionStatus;
	}
	
	
	public void setPermanentTransactionKey(String permanentTransactionKey) {
		this.permanentTransactionKey = permanentTransactionKey;
	}
	
	public String getPermanentTransactionKey() {
		return permanentTransactionKey;
	}
	

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	
	
}
