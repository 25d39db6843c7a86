/*
 * Resolves a phone number to the display name of a matching device contact through the PhoneLookup
 * filter URI, then asks the RawContactChecker whether that contact was app-created and hides its
 * name if so. Missing contact permission, a blank number, a null cursor or no match all give null.
 */
package com.zaltevo.cccf.internal.contact.util

import android.content.Context
import android.net.Uri
import android.provider.BaseColumns
import android.provider.ContactsContract
import com.zaltevo.focore.commonandroid.util.Permission
import com.zaltevo.logr.Logger2

class ContactNameLookup(
    val context: Context,
    val rawContactChecker: RawContactChecker
) : ContactNameResolver {
    override fun lookupDisplayName(phoneNumber: String): String? {
        if (!Permission.ReadContact.isGranted(context)) {
            Logger2.instance.info("Contact permission not granted. ")
            return null
        }

        if (phoneNumber.isBlank())
            return null

        val projection = arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME, BaseColumns._ID)

        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber))
        val cursor = context.contentResolver.query(uri, projection, null, null, null) ?: return null

        return cursor.use { c ->
            if (c.moveToFirst()) {
                Logger2.instance.debug("Found ${c.count} contacts for $phoneNumber")
                // The lookup row's _ID is the contact ID, which the checker matches against
                // Data.CONTACT_ID; only the first matching row is ever used.
                val id = c.getLong(c.getColumnIndex(BaseColumns._ID))
                if (rawContactChecker.isAppCreated(id)) {
                    // don't return display name of contacts we create
                    null
                } else {
                    c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))
                }
            } else null
        }
    }
}
