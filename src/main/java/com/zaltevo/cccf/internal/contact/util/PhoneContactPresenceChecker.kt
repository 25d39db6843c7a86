/*
 * Checks for a user-made contact holding a given phone number by querying phone data rows on their
 * normalized form, skipping rows whose DATA13 is app_created.
 */
package com.zaltevo.cccf.internal.contact.util

import android.content.Context
import android.provider.BaseColumns
import android.provider.ContactsContract
import com.zaltevo.cccf.util.NumberUtils
import com.zaltevo.focore.commonandroid.util.Permission
import com.zaltevo.logr.Logger2

class PhoneContactPresenceChecker(
    val context: Context
) : ContactPresenceChecker {

    override fun hasContact(phoneNumber: String): Boolean {
        if (!Permission.ReadContact.isGranted(context)) {
            Logger2.instance.info("Contact permission not granted. ")
            return false
        }

        // The input goes through NumberUtils so it can be compared with the provider's
        // NORMALIZED_NUMBER column.
        val normalizedNumber = NumberUtils.normalizeNumber(phoneNumber)
        // SQL IS NOT also keeps rows whose DATA13 is NULL, which a plain != would drop; a null
        // cursor counts as no contact.
        val hasContact = context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(BaseColumns._ID),
            ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER + " = ? AND "
                + ContactsContract.Data.DATA13 + " IS NOT ?",
            arrayOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, normalizedNumber, "app_created"),
            null
        )?.use { it.count > 0 } ?: false
        Logger2.instance
            .debug("[$phoneNumber] ${if (hasContact) "IS" else "IS NOT"} a user contact")
        return hasContact
    }
}
