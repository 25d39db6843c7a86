/*
 * Holds the text of a do-not-disturb SMS and whether it is enabled; the flag starts false and the
 * text null until set.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

public class DoNotDisturbSMS implements Persistable {

	private String smsText;
	private boolean enabled;
		
	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}
	
	public String getSmsText() {
		return smsText;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
}
