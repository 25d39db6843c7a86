/*
 * Builds one batch of contacts-provider inserts: a raw contact with no account, then a mobile
 * phone row, plus any rows a subclass or caller adds through operations and newDataInsert. Each
 * data row built here carries the created flag in DATA13 and points back to the raw contact at
 * batch index 0. create takes the lock shared by all ContactCreator instances, clears and reverts
 * an existing app contact for the number, applies the batch and hands the ids from the results to
 * persistContact.
 */
package com.zaltevo.cccf.internal.contact.creator

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.provider.ContactsContract
import android.provider.ContactsContract.RawContacts
import androidx.transition.y
import com.zaltevo.app.cccf.core.usecase.notification.impl.ChannelHolder
import com.zaltevo.app.cccf.core.usecase.notification.impl.ContactsReverter
import com.zaltevo.app.cccf.core.usecase.notification.impl.NotificationUseCaseImpl
import com.zaltevo.cccf.database.app_contact.AppContactDao
import com.zaltevo.cccf.util.NumberUtils
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.exception.ContactCreationException
import com.zaltevo.logr.Logger2
import com.google.firebase.platforminfo.c
import kotlinx.coroutines.sync.withLock

abstract class BaseContactCreator constructor(
    rawPhoneNumber: String,
    protected val context: Context,
    val preferences: AppPreferences,
    private val shouldCreateContactUseCase: y,
    private val getAppContactUseCase: c,
    private val getDataFromRawResourceUseCase: ChannelHolder,
    private val unnukeContactUseCase: ContactsReverter,
    private val deleteAllContactDataRowsUseCase: NotificationUseCaseImpl,
): ContactCreator
{
    // The normalized form is used for lookups, logs and persistence, while the phone row stores
    // rawPhoneNumber exactly as given.
    val phoneNumber = NumberUtils.normalizeNumber(rawPhoneNumber)

    private val _contactOperations = arrayListOf<ContentProviderOperation>()
    private val contactOperations: ArrayList<ContentProviderOperation> get() = _contactOperations

    /** The batch so far; callers add their data rows (name, photo) before [create]. */
    val operations: ArrayList<ContentProviderOperation> get() = contactOperations

    /** Where the contact photo's raw resource is read from. */
    val imageLoader: ChannelHolder get() = getDataFromRawResourceUseCase

    // Written to DATA13 of every row built by createFlagOperation.
    private val createdFlag = "app_created"

    // Receives the ids parsed from result URIs in batch order. For the two base inserts plus one
    // photo row this is three ids, and the raw contact's id comes first.
    abstract suspend fun persistContact(id: List<Long>)

    init {
        // A null ACCOUNT_TYPE and ACCOUNT_NAME create a raw contact that belongs to no account.
        val baseOps = ArrayList<ContentProviderOperation>().apply {
            add(
                ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null)
                    .build()
            )

            add(
                createFlagOperation()
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, rawPhoneNumber)
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    )
                    .build()
            )

        }

        // This runs before any subclass or caller can add rows, so the raw contact insert always
        // stays at index 0, which the back references depend on.
        _contactOperations.addAll(baseOps)
    }

    // Runs inside the lock, so an earlier app contact for the same number is cleared before the
    // new batch is inserted.
    private suspend fun shouldCreateContact(): Boolean {
        (shouldCreateContactUseCase.g as AppContactDao).getByPhoneNumber(phoneNumber)
        // An existing app contact for this number (its raw contact, the first stored id) is cleared
        // and reverted first
        getAppContactUseCase.f(phoneNumber)?.let {
            deleteAllContactDataRowsUseCase.deleteAppCreatedContacts(it.ids.first())
            unnukeContactUseCase.revertContacts(it.phoneNumber, it.modifiedIds)
        }
        Logger2.logger.debug("Should build contact [${phoneNumber}]")
        return true
    }

    private suspend fun createContact() {
        // The mutex lives in the interface companion, so creators for different numbers also run
        // one at a time.
        ContactCreator.mutex.withLock {
            if (!shouldCreateContact()) return
            // applyBatch can throw OperationApplicationException or RemoteException. The exception
            // leaves create, persistContact is skipped and withLock releases the mutex.
            val results: Array<ContentProviderResult> =
                context.applicationContext
                    .contentResolver.applyBatch(ContactsContract.AUTHORITY, contactOperations)

            results.mapNotNull { it.uri }.map { ContentUris.parseId(it) }.let {
                persistContact(it)
            }
        }
    }

    /** A marked data row of the new raw contact, for a caller to complete. */
    fun newDataInsert(): ContentProviderOperation.Builder = createFlagOperation()

    // The raw contact id is taken from result 0 when the batch runs. The builder is returned
    // unbuilt, so callers still set MIMETYPE and their values.
    private fun createFlagOperation() = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.DATA13, createdFlag)

    @Throws(ContactCreationException::class, OperationApplicationException::class, RemoteException::class)
    override suspend fun create() {
        createContact()
    }
}
