/*
 * Pairs a setting's action name with a string value, both stored as given and null until set, and
 * is marked both Persistable and the library's Serializable.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.obtebex.mobile.rt.persistence.Serializable;

public class SettingAction implements Persistable, Serializable {

	private String actionName;
	private String actionValue;
		
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	
	public String getActionName() {
		return actionName;
	}
	
	public void setActionValue(String actionValue) {
		this.actionValue = actionValue;
	}
	
	public String getActionValue() {
		return actionValue;
	}

}
