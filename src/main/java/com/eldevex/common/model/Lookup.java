/*
 * An Activity with the type name "Lookup", recording a number and name at a supplied time.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

public class Lookup extends Activity implements Persistable {
	
	private final String typeName = "Lookup";

	public Lookup(String number, String name, long time) {
		super(number, name, time);
	}

	public String getTypeName() {
		return typeName;
	}

}
