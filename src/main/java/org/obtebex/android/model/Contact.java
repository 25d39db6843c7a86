package org.obtebex.android.model;

import java.util.ArrayList;

import org.obtebex.android.util.contacts.EmailAddress;
import org.obtebex.android.util.contacts.PhoneNumber;

/** A contact read from the device's address book. */
public class Contact {

	private long id;
	private String displayName;
	private ArrayList<EmailAddress> emailAddresses;
	private ArrayList<PhoneNumber> phoneNumbers;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public ArrayList<EmailAddress> getEmailAddresses() {
		return emailAddresses;
	}

	public void setEmailAddresses(ArrayList<EmailAddress> emailAddresses) {
		this.emailAddresses = emailAddresses;
	}

	public ArrayList<PhoneNumber> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(ArrayList<PhoneNumber> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
}
