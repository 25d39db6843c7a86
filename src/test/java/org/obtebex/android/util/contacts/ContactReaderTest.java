package org.obtebex.android.util.contacts;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactReaderTest {

	/** The platform's phone lookup, with one contact. */
	public static class PhoneLookup extends ContentProvider {
		public boolean onCreate() { return true; }

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if ("5125550101".equals(uri.getLastPathSegment())) {
				cursor.addRow(new Object[] { "Jane Carter" });
			}
			return cursor;
		}

		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void contactNameIsFoundByNumberAndBlankOtherwise() {
		Robolectric.setupContentProvider(PhoneLookup.class, "com.android.contacts");
		android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

		assertEquals("Jane Carter", ContactReader.getContactNameByNumber(resolver, "5125550101"));
		assertEquals("", ContactReader.getContactNameByNumber(resolver, "2065550190"));
	}
}
