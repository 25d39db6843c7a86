/*
 * Gathers the stored blocking state into one object: tables of blocked numbers, complaints,
 * activities and blocked-call log entries, a vector of SMS white-list entries, and a running count
 * of blocked calls. The getters hand out the live collections, so callers change them in place;
 * only the count is replaced through a setter.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.persistence.PersistableTable;
import org.obtebex.mobile.persistence.PersistableVector;
import org.obtebex.mobile.rt.persistence.Persistable;

public class BlockedData implements Persistable {

	private PersistableTable blockedNumbers = new PersistableTable();
	private PersistableTable complaints = new PersistableTable();
	private PersistableTable activities = new PersistableTable();
	private PersistableTable blockedCallLog = new PersistableTable();
	private PersistableVector whiteListSms = new PersistableVector();
	/**
	 * Starts at zero; each setTotalBlockedCalls call swaps in a new PersistableInteger instead of
	 * changing this one.
	 */
	private PersistableInteger totalBlockedCalls = new PersistableInteger(0);

	public BlockedData() {
		super();
	}

	public PersistableTable getBlockedNumbers() {
		return blockedNumbers;
	}

	public PersistableTable getComplaints() {
		return complaints;
	}

	public PersistableTable getActivities() {
		return activities;
	}
	
	public PersistableTable getBlockedCallLog () {
		return blockedCallLog;
	}
	
	public PersistableVector getWhiteListSMS()  {
		return whiteListSms;
	}
	
	public int getTotalBlockedCalls () {
		return totalBlockedCalls.intValue();
	}
	
	public void setTotalBlockedCalls (int numCalls) {
		totalBlockedCalls = new PersistableInteger(numCalls);
	}
	
}
