package org.obtebex.android.util.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import org.obtebex.android.model.Contact;

public class ContactReader {

	/**
	 * Iterates through the Android Contacts and Returns a List<Contact>
	 * containing all of the Contacts on the device.
	 * 
	 * @return List 
	 * 
	 */
	public static ArrayList<Contact> getAllContacts(ContentResolver contentResolver) {
		// Each contact costs two more queries, one for emails and one for phones.
		ArrayList<Contact> contactList = new ArrayList<Contact>(); /* Return variable. Holds all of the contacts. */
		
		/* Get all the contacts */
		Cursor cursor = contentResolver.query((Uri)ContactConstants.getContactField("CONTENT_URI"), null, null, null, null);

		/* loop through all the contacts */
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				Contact contact = new Contact();

				// The id column is read as a string and parsed to a long.
				long contactId = Long.valueOf(cursor.getString(cursor.getColumnIndex((String)ContactConstants.getContactField("_ID"))));
				contact.setId(contactId);
				contact.setDisplayName(cursor.getString(cursor.getColumnIndex((String)ContactConstants.getContactField("DISPLAY_NAME"))));

				ArrayList<EmailAddress> emails = ContactReader.getEmailAddresses(contactId, contentResolver);
				ArrayList<PhoneNumber> phones = ContactReader.getPhoneNumbers(contactId, contentResolver);

				contact.setEmailAddresses(emails);
				contact.setPhoneNumbers(phones);

				contactList.add(contact);
			}
		}
		
		cursor.close();

		return contactList;
	}

	/**
	 * Obtains the associated contact name by the phone number.
	 * 
	 * @param phoneNumber
	 * @return A string representing the contacts name, a blank string if there is no
	 *         contact.
	 */
	public static String getContactNameByNumber(ContentResolver contentResolver, String phoneNumber) {
		String contactDisplayName = "";
		try {
			// The phone number becomes the final path segment of the lookup URI.
			Uri lookupUri = Uri.withAppendedPath(
					Uri.parse("content://com.android.contacts/phone_lookup"),
					phoneNumber);

			Cursor cursor = contentResolver.query(
					lookupUri,
					new String[] { "display_name" }, // String[] projection
					null, // String selection
					null, // String[] selectionArgs
					null); // String sortOrder

			// No match, or a null display name, gives an empty string rather than null.
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						contactDisplayName = cursor
								.getString(cursor
										.getColumnIndex("display_name"));

						if (contactDisplayName != null) {
							return contactDisplayName;
						} else {
							return "";
						}
					}
				} finally {
					cursor.close();
				}
			}
			return "";
		} catch (Throwable e) {
			Log.e("ContactReader#getContactNameByNumber",
					"Error while retrieving contact for phone number: "
					+ phoneNumber, e);
		}
		return contactDisplayName;
	}

	/**
	 * Iterates through the Android Contacts and Returns a List<Contact>
	 * containing all of the Contacts with Email Addresses.
	 * 
	 * @return List 
	 * 
	 */
	public static ArrayList<Contact> getAllContactsWithEmailAddresses(ContentResolver contentResolver) {
		ArrayList<Contact> contactList = new ArrayList<Contact>(); /* Return variable. Holds all of the contacts. */
		
		/* Get all the contacts */
		Cursor cursor = contentResolver.query((Uri)ContactConstants.getContactField("CONTENT_URI"), null, null, null, null);

		/* loop through all the contacts */
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				long contactId = Long.valueOf(cursor.getString(cursor.getColumnIndex((String)ContactConstants.getContactField("_ID"))));
				
				ArrayList<EmailAddress> emails = ContactReader.getEmailAddresses(contactId, contentResolver);

				// Contacts without an email are skipped, and their phones are never queried.
				if (emails.size() > 0) {
					Contact contact = new Contact();
					contact.setId(contactId);
					contact.setDisplayName(cursor.getString(cursor.getColumnIndex((String)ContactConstants.getContactField("DISPLAY_NAME"))));

					ArrayList<PhoneNumber> phones = ContactReader.getPhoneNumbers(contactId, contentResolver);

					contact.setPhoneNumbers(phones);
					contact.setEmailAddresses(emails);

					contactList.add(contact);
				}
			}
		}
		
		cursor.close();

		return contactList;
	}

	/**
	 * Gets all of the EmailAdresses associated with the given contact.
	 * 
	 * @param contactId
	 * @return List<EmailAddress>
	 */
	public static ArrayList<EmailAddress> getEmailAddresses(long contactId, ContentResolver contentResolver) {
		ArrayList<EmailAddress> emailList = new ArrayList<EmailAddress>();

		// The contact id is bound as a selection argument, not concatenated into the query.
		Cursor cursor = contentResolver.query((Uri)ContactConstants.getEmailField("CONTENT_EMAIL_URI"), 
				new String[] { (String)ContactConstants.getEmailField("DATA") },
				ContactConstants.getEmailPersonId() + "=?",
				new String[] { String.valueOf(contactId) }, null);

		try {
			while (cursor.moveToNext()) {
				EmailAddress address = new EmailAddress();
				address.setAddress(cursor.getString(cursor.getColumnIndex((String)ContactConstants.getEmailField("DATA"))));
				emailList.add(address);
			}
		} finally {
			cursor.close();
		}
		
		return emailList;
	}
	
	public static ArrayList<PhoneNumber> getPhoneNumbers(long contactId, ContentResolver contentResolver) {
		ArrayList<PhoneNumber> phoneList = new ArrayList<PhoneNumber>();

		Cursor cursor = contentResolver.query((Uri)ContactConstants.getPhoneField("CONTENT_URI"), null, ContactConstants.getPhoneField("PERSON_ID") + " = ?", new String[] { String.valueOf(contactId) }, null);

		while (cursor.moveToNext()) {
			PhoneNumber phone = new PhoneNumber();
			phone.setNumber(cursor.getString(cursor.getColumnIndex((String)ContactConstants.getPhoneField("NUMBER"))));
			// The type is always this fixed placeholder, not the phone's real type.
			phone.setType("Not Implemented");
				
			phoneList.add(phone);
		}

		cursor.close();

		return phoneList;
	}
	
	public Bitmap getBitmapForContact(long id, String lookupKey, Context context) {
		return null;
	}
}
