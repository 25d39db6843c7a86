/*
 * Records a blocked text message as an Activity, stamped with the system time at construction
 * instead of a supplied time.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

public class BlockedMessage extends Activity implements Persistable {

	private final String typeName = "Blocked Txt";
	
	public BlockedMessage(String number, String name) {
		super(number, name, System.currentTimeMillis());
	}
	
	public String getTypeName() {
		return typeName;
	}

}
