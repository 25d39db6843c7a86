/*
 * Re-inserts a phone number as a mobile Phone data row into each given raw contact, as one batch
 * against the contacts provider. The method returns true only when that batch applies without
 * throwing.
 */
package com.zaltevo.app.cccf.core.usecase.notification.impl

import android.content.ContentProviderOperation
import android.content.Context
import android.provider.ContactsContract
import com.zaltevo.logr.Logger2

class ContactsReverter(val context: Context) {
    fun revertContacts(phoneNumber: String, modifiedRows: List<Long>):
            Boolean {
        Logger2.logger.info("Reverting modified contacts")
        Logger2.logger.debug("Un-nuke [$phoneNumber]")
        val operations: ArrayList<ContentProviderOperation> = arrayListOf()
        // Each id gets one insert. Duplicate ids insert the same number twice, and an empty list
        // leads to an empty batch.
        for (id in modifiedRows) {
            operations.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, id)
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
                    .build()
            )
        }
        try {
            context.contentResolver.applyBatch(
                ContactsContract.AUTHORITY,
                operations
            )
            Logger2.logger.info("Nuke cleared")
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.logger.warn(e, "Couldn't undo the nuke")
        }
        return false
    }
}
