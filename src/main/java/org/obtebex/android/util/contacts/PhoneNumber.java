/*
 * Mutable holder for one phone number and its type label; both fields start null and setters
 * accept any value.
 */
package org.obtebex.android.util.contacts;

/**
 * This class represents an phone number.
 * 
 */
public class PhoneNumber {

	private String number;
	private String type;

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
