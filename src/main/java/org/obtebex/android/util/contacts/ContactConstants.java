/*
 * Resolves contacts-provider classes and their static constants by reflection, trying the
 * ContactsContract names first and falling back to the older Contacts names. One calling path can
 * then read contacts on any API level. The field getters rename old field names to the newer ones
 * on API 5 and above, and each lookup returns null instead of throwing when a class or field is
 * missing.
 */
package org.obtebex.android.util.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;

import org.obtebex.android.Objects;
import org.obtebex.mobile.util.text.Text;

public class ContactConstants {

	public static final String BASE_CONTACT_CLASS_V3 = "android.provider.Contacts";
	public static final String BASE_CONTACT_CLASS_V5 = "android.provider.ContactsContract";
	
	public static Class<?> getContactClass() {
		Class clazz = null;
		
		try {
			// Nested classes are named with '$', so this loads ContactsContract.Contacts. On
			// failure the older Contacts.People is tried, and null is returned if neither exists.
			clazz = Class.forName(BASE_CONTACT_CLASS_V5 + "$Contacts");
		} 
		catch (ClassNotFoundException e) {
			try {
				clazz = Class.forName(BASE_CONTACT_CLASS_V3 + "$People");
			} 
			catch (ClassNotFoundException e1) {}
		}
		
		return clazz;
	}
	
	public static Class<?> getEmailClass() {
		Class clazz = null;
		
		try {
			clazz = Class.forName(BASE_CONTACT_CLASS_V5 + "$CommonDataKinds$Email");
		} 
		catch (ClassNotFoundException e) {
			try {
				clazz = Class.forName(BASE_CONTACT_CLASS_V3 + "$ContactMethods");
			} 
			catch (ClassNotFoundException e1) {}
		}
		
		return clazz;
	}
	
	public static Class<?> getPhoneClass() {
		Class clazz = null;
		
		try {
			clazz = Class.forName(BASE_CONTACT_CLASS_V5 + "$CommonDataKinds$Phone");
		} 
		catch (ClassNotFoundException e) {
			try {
				clazz = Class.forName(BASE_CONTACT_CLASS_V3 + "$Phones");
			} 
			catch (ClassNotFoundException e1) {}
		}
		
		return clazz;
	}
	
	public static <T> T getContactField(String name) {
		T value = null;
		
		try {
			// get(null) reads a static field. A missing class or field raises an exception that is
			// swallowed, so the caller gets null.
			value = Objects.uncheckedCast(getContactClass().getField(name).get(null));
		} catch (Exception e) {}
		
		return value;
	}

	public static String[] getEmailData() {
		// Below API 5 the projection is the single "data" column; otherwise null, which a
		// ContentResolver query treats as all columns.
		if (Integer.parseInt(Build.VERSION.SDK) < 5)
			return new String[]{"data"};
		
		return null;
	}	
	
	public static <T> T getEmailField(String name) {
		T value = null;
		
		// On API 5 and above, "PERSON_ID" is read as CONTACT_ID and "CONTENT_EMAIL_URI" as
		// CONTENT_URI; other names pass through unchanged.
		if (Text.equals(name, "PERSON_ID") && Integer.parseInt(Build.VERSION.SDK) >= 5)
			name = "CONTACT_ID";
		else if (Text.equals(name, "CONTENT_EMAIL_URI") && Integer.parseInt(Build.VERSION.SDK) >= 5)
			name = "CONTENT_URI";
		
		try {
			value = Objects.uncheckedCast(getEmailClass().getField(name).get(null));
		} 
		catch (Exception e) {}
		
		return value;
	}
	
	public static String getEmailPersonId() {
		// "person" stays the result whenever the ContactsContract email class or its CONTACT_ID
		// field cannot be read.
		String personId = "person";
		
		try {
			personId = (String) Class.forName(
					BASE_CONTACT_CLASS_V5 + "$CommonDataKinds$Email")
				.getField("CONTACT_ID").get(null);
		} catch (Exception e) {}
		
		return personId;
	}
	
	public static <T> T getPhoneField(String name) {
		T value = null;
		
		// On API 5 and above, "PERSON_ID" becomes CONTACT_ID, "CONTACT_ID" becomes CONTENT_URI and
		// "NUMBER" becomes DATA. At most one rename applies per call.
		if (Text.equals(name, "PERSON_ID") && Integer.parseInt(Build.VERSION.SDK) >= 5)
			name = "CONTACT_ID";
		else if (Text.equals(name, "CONTACT_ID") && Integer.parseInt(Build.VERSION.SDK) >= 5)
				name = "CONTENT_URI";
		else if (Text.equals(name, "NUMBER") && Integer.parseInt(Build.VERSION.SDK) >= 5)
			name = "DATA";
		
		try { 
			value = Objects.uncheckedCast(getPhoneClass().getField(name).get(null));
		} 
		catch (Exception e) {}
		
		return value;
	}
	
	public static Intent getContactPickerIntent() {
		// Starts from the older People URI and replaces it with
		// ContactsContract.Contacts.CONTENT_URI when that class exists. The argument to get is
		// ignored for a static field.
		Uri uri = peopleUri;

		try {
			uri = (Uri) Class.forName(ContactConstants.BASE_CONTACT_CLASS_V5 + "$Contacts").getField("CONTENT_URI").get(uri);
		}
		catch (Exception e) {
		}
		
		return new Intent(Intent.ACTION_PICK, uri);
	}
	
	private static final Uri peopleUri;
	
	static {
		// Read once at class load and used as the picker fallback.
		peopleUri = Contacts.People.CONTENT_URI;
	}
}
