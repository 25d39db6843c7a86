package com.zaltevo.engage.contacts

import android.annotation.SuppressLint
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import com.zaltevo.engage.core.util.log.L
import java.util.ArrayList
import java.util.zip.GZIPInputStream

/**
 * A collection of functions to assist with Contact querying, writing, and reading.
 */
object ContactsHelper {

    @JvmField
    val PHONE_CONTENT_URI: Uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI

    /**
     * Retrieves a contactId for a given rawContactId.
     *
     * @param context execution context
     * @param rawContactId raw contact Id
     * @return Contact Id (n.b., not raw contact id)
     */
    @JvmStatic
    @SuppressLint("Range")
    fun getContactIdForRawContact(context: Context, rawContactId: Long): Long {
        val cursor = context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data.CONTACT_ID),
            "${ContactsContract.Data.RAW_CONTACT_ID} =?",
            arrayOf(rawContactId.toString()),
            null
        )
        // -1 is returned when the cursor is null, has no rows, or lacks the contact id column.
        var contactId = -1L;
        if (cursor != null) {
            // Only the first matching data row is read; every data row of one raw contact carries
            // the same contact id.
            if (cursor.moveToFirst()) {
                val colIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)
                if (colIndex >= 0) {
                    contactId = cursor.getLong(colIndex)
                } else {
                    L.e("Column ${ContactsContract.Data.CONTACT_ID} not found")
                }
                cursor.close()
            } else {
                cursor.close()
            }
        }
        if (contactId == -1L) {
            L.e("Created contact id is $contactId")
        }
        return contactId
    }

    /**
     * Queries contacts with given query params.
     *
     * @param context execution context
     * @return cursor over the matching rows, or null
     */
    @JvmStatic
    @SuppressLint("InlinedApi")
    @Suppress("SameParameterValue")
    fun queryContacts(
        context: Context,
        uri: Uri,
        pathSegment: String?,
        projection: Array<String>?,
        selection: String?,
        selArgs: Array<String>?
    ): Cursor? {

        // A non-null pathSegment is URI-encoded and appended to the URI; the provider's
        // sort-order argument is always null.
        return context.contentResolver.query(
            pathSegment?.let { Uri.withAppendedPath(uri, Uri.encode(it)) } ?: uri,
            projection,
            selection,
            selArgs,
            null
        )
    }

    /**
     * Decompresses GZIP data and decodes it as UTF-8 text.
     */
    @JvmStatic
    fun ByteArray.gunzipToString(): String =
        GZIPInputStream(inputStream()).bufferedReader().use { it.readText() }


    /**
     * Deletes Engage contact.
     *
     * @param rawContactId id matched against the contact id column
     * @return true if successful
     */
    @JvmStatic
    fun deleteContact(context: Context, rawContactId: Long): Boolean {
        // Any exception during the batch is logged and turned into a false result.
        try {
            val ops = ArrayList<ContentProviderOperation>()
            // The selection matches RawContacts.CONTACT_ID, so every raw contact under that
            // contact id is deleted.
            ops.add(
                ContentProviderOperation
                    .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                    .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", arrayOf(rawContactId.toString()))
                    .build()
            )
            val result: Array<ContentProviderResult> = context.contentResolver
                    .applyBatch(ContactsContract.AUTHORITY, ops)
            if (result.isNotEmpty()) {
                // One operation was queued, so result[0] holds its row count; a null count throws
                // here and is caught, giving false.
                val count: Int = result[0].count!!
                L.v("$count Engage contact removed")
                return count > 0
            }
        } catch (e: Exception) {
            L.e("Error occurred while deleting contact")
        }
        return false
    }
}
