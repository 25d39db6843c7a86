/*
 * Decides whether a contact was created by this app by reading DATA13 on its phone data rows;
 * callers such as ContactNameLookup use it to hide those contacts' names.
 */
package com.zaltevo.cccf.internal.contact.util

import android.content.Context
import android.provider.ContactsContract
import com.zaltevo.focore.commonandroid.util.Permission
import com.zaltevo.logr.Logger2

class ContentRawContactChecker(
    val context: Context,
    private val queryArgs: ContactQueryArgs
) : RawContactChecker {

    /**
     * Returns false when permission is missing, the cursor is null or the contact has no phone
     * row.
     */
    override fun isAppCreated(id: Long): Boolean {
        if (!Permission.ReadContact.isGranted(context)) {
            Logger2.instance.info("Contact permission not granted. ")
            return false
        }

        val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.DATA13)

        val selection = ContactsContract.Data.CONTACT_ID + " = ? AND " +
            ContactsContract.Data.MIMETYPE + " = ?"

        val selectionArgs =
            arrayOf(
                id.toString(),
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            )

        val cursor = context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        ) ?: return false

        return cursor.use { c ->
            if (c.moveToFirst()) {
                // Only the first returned row is checked, and no sort order is given, so a contact
                // with several phone rows is judged by whichever row comes first.
                c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA13)) == "app_created"
            } else {
                false
            }
        }
    }
}
