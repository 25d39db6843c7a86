/*
 * An Activity whose type name is the fixed label "DND VM", built from a number, a name and a
 * supplied time.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

public class DoNotDisturbVoicemail extends Activity implements Persistable {

	private final String typeName = "DND VM";
	
	public DoNotDisturbVoicemail(String number, String name, long time) {
		super(number, name, time);
	}


	public String getTypeName() {
		return typeName;
	}

}
