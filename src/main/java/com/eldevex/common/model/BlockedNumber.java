/*
 * An Activity for a number on the block list. It also tracks whether a complaint produced it and
 * how many times it has blocked. Equality and toString both rest on the number alone.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.obtebex.mobile.rt.persistence.Serializable;

public class BlockedNumber extends Activity implements Persistable, Serializable {

	private final String typeName = "Blocked";
	private boolean wasCreatedFromComplaint;
	private int timesBlocked;
	
	public BlockedNumber(String number, String name, long createTime) {
		super(number, name, createTime);
		// The counter starts at zero, and callers move it only through setTimesBlocked.
		this.timesBlocked = 0;
	}
	
	public void setName (String name) {
		super.setName(name);
	}
	
	/**
	 * Two entries match when their number strings are equal, so a search with equals finds an
	 * entry whatever its name or count; other objects go to Activity's equals.
	 */
	public boolean equals(Object o) {
		
		boolean result;
		
		if (o instanceof BlockedNumber) {
			BlockedNumber bn = (BlockedNumber)o;
			String number = getNumber();
			String otherNumber = bn.getNumber();
			result = number.equals(otherNumber);
		} else {
			result = super.equals(o);
		}
		
		return result;
	}
	
	public String toString() {
		return getNumber();
	}

	public void setWasCreatedFromComplaint(boolean wasCreatedFromComplaint) {
		this.wasCreatedFromComplaint = wasCreatedFromComplaint;
	}

	public boolean isWasCreatedFromComplaint() {
		return wasCreatedFromComplaint;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTimesBlocked(int timesBlocked) {
		this.timesBlocked = timesBlocked;
	}

	public int getTimesBlocked() {
		return timesBlocked;
	}
}
