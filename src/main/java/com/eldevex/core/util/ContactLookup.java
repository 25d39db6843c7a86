package com.eldevex.core.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The contact that has a phone number. */
public class ContactLookup {

	/** {name, contact id, photo URI, lookup key}, each "" when unknown. */
	public static String[] lookup(ContentResolver resolver, String phone) {
		String[] contact = { "", "", "", "" };
		if (phone == null || phone.length() == 0) {
			return contact;
		}
		try {
			Cursor cursor = resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID,
							ContactsContract.PhoneLookup.PHOTO_URI, ContactsContract.PhoneLookup.LOOKUP_KEY },
					null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						for (int i = 0; i < contact.length; i++) {
							String value = cursor.getString(i);
							contact[i] = value == null ? "" : value;
						}
					}
				} finally {
					cursor.close();
				}
			}
		} catch (RuntimeException e) {
			android.util.Log.w("ContactLookup#lookup", "No contact lookup: " + e.getMessage());
		}
		return contact;
	}
}
