/*
 * Mutable holder for one email address and its type label; both fields start null and setters
 * accept any value.
 */
package org.obtebex.android.util.contacts;

/**
 * This class represents an email address.
 * 
 */
public class EmailAddress {

	private String address;
	private String type;

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
