/*
 * Records one blocked call as an Activity with a number, a name and a time. It keeps its own
 * copies of the number and time, which its getters and toString read.
 */
package com.eldevex.common.model;

import java.util.Date;

import org.obtebex.mobile.rt.persistence.Persistable;

public class BlockedCallLogEntry extends Activity implements Persistable {
	
	private final String typeName = "Blocked Call";
	private final long time;
	private final String number;
	
	public BlockedCallLogEntry(String number, String name, long time) {
		super(number, name, time);
		this.time = time;
		this.number = number;
	}
	
	public long getTime() {
		return time;
	}
	
	public String getNumber() {
		return number;
	}
	
	/**
	 * Builds the number, a space, then the time wrapped in a Date and printed in Date's default
	 * format, so "5551234" with some time gives "5551234 " followed by the date text.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getNumber());
		sb.append(" ");
		sb.append(new Date(getTime()));
		return sb.toString();
	}

	public String getTypeName() {
		return typeName;
	}

}
