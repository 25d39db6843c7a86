/*
 * Builds message notifications for the NotificationUseCase contract and deletes raw contacts
 * tagged as app-created. buildNotification passes the title, the subtitle twice and the pressed
 * extra to a MessageNotification spec. It then builds the notification with either the given
 * integer or one taken from the clock. deleteAppCreatedContacts queries tagged Data rows, collects
 * their raw contact ids, and deletes those raw contacts in a single batch.
 */
package com.zaltevo.app.cccf.core.usecase.notification.impl

import android.annotation.SuppressLint
import android.app.Notification
import android.content.ContentProviderOperation
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import com.zaltevo.app.cccf.core.usecase.notification.NotificationUseCase
import com.zaltevo.app.cccf.util.notifications.NotificationSpec
import com.zaltevo.logr.Logger2

class NotificationUseCaseImpl(private val context: Context) : NotificationUseCase {

    override fun buildNotification(title: String, subTitle: String, pressedExtra: String, integer: Int?): Notification {
        // A given integer goes straight to buildWithChannel; only a null integer falls through to
        // the run block.
        return integer?.let {
            NotificationSpec.MessageNotification(
                title,
                subTitle,
                subTitle,
                pressExtra = pressedExtra
            ).buildWithChannel(context, it)
        } ?: run {
            // toInt keeps only the low 32 bits of the millisecond count, so the value can be
            // negative and repeats about every 49.7 days.
            NotificationSpec.MessageNotification(
                title,
                subTitle,
                subTitle,
                pressExtra = pressedExtra
            ).buildWithChannel(context, System.currentTimeMillis().toInt())
        }
    }

    /**
     * Returns false only when an exception is thrown by the query or the batch; otherwise it
     * returns true, even when nothing matched.
     */
    @SuppressLint("Range")
    fun deleteAppCreatedContacts(rawContactId: Long? = null): Boolean {
        try {
            // Only Data rows whose DATA13 equals "app_created" match, and with a rawContactId only
            // that raw contact's rows; a null cursor skips deletion and still returns true.
            val cursor: Cursor? = context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(ContactsContract.Data.RAW_CONTACT_ID),
                ContactsContract.Data.DATA13 + "=?" + (if (rawContactId == null) "" else " AND " + ContactsContract.Data.RAW_CONTACT_ID + "=?"),
                listOfNotNull("app_created", rawContactId?.toString()).toTypedArray(),
                null
            )
            // use closes the cursor even if reading or the batch throws.
            cursor?.use {
                Logger2.logger.info("Found ${cursor.count} DATA rows to delete")
                // A set collapses duplicates, so three tagged Data rows of one raw contact yield a
                // single delete.
                val raw_contact_ids = mutableSetOf<Long>()
                while (cursor.moveToNext()) {
                    // The projection asks only for RAW_CONTACT_ID, so getColumnIndex finds it; the
                    // method's Range suppression covers this call.
                    raw_contact_ids.add(cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID)))
                }

                val operations = arrayListOf<ContentProviderOperation>()
                Logger2.logger.info("Found ${raw_contact_ids.toList().size} RAW CONTACT rows to delete")
                // Each delete selects a raw contact by _ID through RawContacts, not the tagged
                // Data row itself.
                for (id in raw_contact_ids.toList()) {
                    operations.add(
                        ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                            .withSelection(ContactsContract.RawContacts._ID + "=?", arrayOf("$id"))
                            .build()
                    )
                }
                // All deletes are sent to the contacts provider in one applyBatch call.
                val results = context.contentResolver.applyBatch(ContactsContract.AUTHORITY, operations)
                for (result in results) {
                }
            }
        } catch (e: Exception) {
            Logger2.logger.error(e, "Error occurred while deleting all app created contacts")
            return false
        }
        return true
    }
}
