/*
 * Holds one setting as an int code, OFF 1, ON 2 or DISABLED 3, and a new state starts at ON.
 * setSetting stores any int without checking that it is one of these codes.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.obtebex.mobile.rt.persistence.Serializable;

public class SettingState implements Persistable, Serializable {

	private int setting;
	
	public static final int OFF = 1;
	public static final int ON = 2;
	public static final int DISABLED = 3;
	
	public SettingState() {
		setting = ON;
	}
	

	public void setSetting(int setting) {
		this.setting = setting;
	}
	
	public int getSetting() {
		return setting;
	}
	
	
}
