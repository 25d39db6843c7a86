/*
 * Chooses one contacts adapter subclass for the device's API level and keeps it as a process-wide
 * singleton. Callers reach contact lookup, contact photos and the picker intent through
 * instance().
 */
package org.obtebex.android.util.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import org.obtebex.android.model.Contact;

public abstract class ContactAdapter {
	
	private static ContactAdapter adapterInstance;

	public static ContactAdapter instance() {
		if (adapterInstance == null) {
			// Build.VERSION.SDK holds the API level as a string. For example, "4" selects
			// ContactAdapterV3 and "8" selects ContactAdapterV5.
			int androidVersion = Integer.parseInt(Build.VERSION.SDK);

			String adapterClass = 
				androidVersion < 5 ? "ContactAdapterV3" : "ContactAdapterV5";
			
			try {
				// The class is loaded by name from this package, so neither subclass is linked
				// directly. Any load or construction failure is rethrown as IllegalStateException.
				adapterInstance = Class.forName(ContactAdapter.class.getPackage().getName() + "." + adapterClass).asSubclass(ContactAdapter.class).newInstance();
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		
		return adapterInstance;
	}

	public abstract Contact getContact(long id, String lookupKey, ContentResolver resolver);
	public abstract Contact getContact(Uri uri, ContentResolver resolver);
	public abstract Bitmap getBitmapForContact(long id, String lookupKey, Context context);
	public abstract Intent getContactPickerIntent();
}
