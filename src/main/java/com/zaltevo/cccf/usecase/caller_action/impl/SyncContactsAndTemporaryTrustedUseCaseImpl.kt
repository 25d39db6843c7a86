/*
 * Reconciles stored caller actions with the device's contacts and frequently called numbers,
 * recomputing records only for numbers whose membership changed. It reads contact numbers from the
 * contacts provider, which yields an empty list without read-contacts permission. It compares them
 * with the numbers already stored, and compares frequent call-log numbers with the stored trusted
 * list. Each changed number is rebuilt through the lookup use case, and the results are inserted
 * through the dao and handed to the identity update.
 */
package com.zaltevo.cccf.usecase.caller_action.impl

import android.content.Context
import android.provider.ContactsContract
import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.internal.call_log.CallLogQuery
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgs
import com.zaltevo.cccf.internal.contact.util.ContactSyncDependencies
import com.zaltevo.cccf.network.model.block_setting.BlockSettingBody
import com.zaltevo.cccf.usecase.caller_action.CallerActionLookup
import com.zaltevo.cccf.usecase.caller_action.CallerActionSource
import com.zaltevo.cccf.usecase.identity.UpdateIdentityUseCase
import com.zaltevo.cccf.util.exception.mapper.BaseExceptionMapper
import com.zaltevo.cccf.util.isValidCallerNumber
import com.zaltevo.cccf.util.normalizeNumber
import com.zaltevo.cccf.util.toActionCode
import com.zaltevo.focore.commonandroid.util.Permission
import com.zaltevo.logr.Logger2

class SyncContactsAndTemporaryTrustedUseCaseImpl(
    private val context: Context,
    private val blockSettingDao: BlockSettingDao,
    private val callLog: CallLogQuery,
    private val identityUseCase: UpdateIdentityUseCase,
    private val callerActionUseCase: CallerActionLookup,
    exceptionMapper: BaseExceptionMapper,
    private val contactSourceProvider: ContactSyncDependencies
) : CallerActionSource {
    override suspend fun execute() {
        Logger2.logger.info("Syncing special caller actions scenarios")
        // This list serves as the earlier set of contact numbers in the symmetric difference
        // below.
        val oldCallerActionNumberList = blockSettingDao.getAllPhoneNumbers()

        // Without permission the contact list is empty, so every number from getAllPhoneNumbers
        // falls into the contact diff and is recomputed.
        val outgoingCallerActionNumberList = if (!Permission.ReadContact.isGranted(contactSourceProvider.context)) {
            Logger2.logger.warn("Contact permission not granted. ")
            listOf()
        } else {
            val projection =
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                    "data13"
                )

            val cursor = contactSourceProvider.context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                null,
                null
            )

            val resultList = mutableListOf<String>()

            if (cursor == null) {
                Logger2.logger.warn("Failed to create contact cursor.")
            } else {
                cursor.use {
                    val rawNumberIndex =
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    val normalizedNumberIndex = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER
                    )

                    val fakeContactMarkerColumnIndex = cursor.getColumnIndex("data13")

                    // Each row is one phone entry, so a contact with several numbers gives several
                    // rows; duplicates collapse later through toSet.
                    while (cursor.moveToNext()) {
                        val rawContactMarker = cursor.getString(fakeContactMarkerColumnIndex)

                        // skip contacts the app created itself
                        if (rawContactMarker == "app_created") {
                            continue
                        }

                        val raw: String = cursor.getString(rawNumberIndex)
                        val normalizedNumberStr = cursor.getString(normalizedNumberIndex)

                        // without a normalized number, a seven-digit number gets the configured prefix
                        val processedNum = normalizedNumberStr
                            ?: contactSourceProvider.syncUseCase!!.digitsOnly(raw).let { filtered ->
                                if (filtered.length == 7) {
                                    (
                                        (contactSourceProvider.syncUseCase!!.target as ContactQueryArgs).phoneSuffix + filtered
                                    ).normalizeNumber()
                                } else {
                                    // Any other filtered length without a normalized form is
                                    // dropped here, for example an 8- or 10-digit raw number. A
                                    // 7-digit value such as 5551234 instead becomes phoneSuffix
                                    // followed by 5551234, then normalized.
                                    null
                                }
                            }

                        // Only numbers accepted by isValidCallerNumber enter the result list.
                        if (isValidCallerNumber(processedNum)) {
                            resultList.add(processedNum!!)
                        }
                    }
                }
            }

            resultList
        }
        // Stored trusted numbers are compared with the current frequent call-log numbers to find
        // numbers that gained or lost frequent-caller status.
        val trustedNumberList = blockSettingDao.getPhoneNumbers()

        val outgoingList = callLog.getFrequentNumbers(context)

        val contactListDiff =
            (outgoingCallerActionNumberList.toSet() - oldCallerActionNumberList.toSet()) +
                (oldCallerActionNumberList.toSet() - outgoingCallerActionNumberList.toSet())
        // The stored numbers are subtracted after the two one-sided differences are joined. For
        // example, frequent {A,B}, trusted {B,C} and stored {C} give {A}.
        val outgoingListDiff = (outgoingList.toSet() - trustedNumberList.toSet()) +
            (trustedNumberList.toSet() - outgoingList.toSet()) - oldCallerActionNumberList
        // This is a set union, so a number found in both diffs is looked up only once.
        val listDiff = contactListDiff + outgoingListDiff

        // Passing null keeps each number's stored disposition, while the contact and
        // frequent-caller flags are recomputed.
        val updates = listDiff.map {
            callerActionUseCase.findCallerAction(it, null)
        }

        Logger2.logger.info("Contact List Diff: ${contactListDiff.size}")
        Logger2.logger.info("Outgoing List Diff: ${outgoingListDiff.size}")

        // Both partitions are written the same way through insertAll.
        val (setDispositions, removeDispositions) = updates.partition {
            it.disposition != null
        }

        Logger2.logger.info("Updates to make : ${updates.size}")
        Logger2.logger.info("Set Dispositions: ${setDispositions.size}")
        Logger2.logger.info("Remove Dispositions: ${removeDispositions.size}")

        if (setDispositions.isNotEmpty()) {
            val bodies = setDispositions.map { entry ->
                BlockSettingBody(entry.phoneNumber, entry.disposition!!.toActionCode())
            }

            blockSettingDao.insertAll(setDispositions)
        }

        if (removeDispositions.isNotEmpty()) {
            blockSettingDao.insertAll(removeDispositions)
        }

        // The identity update receives every changed number, including those whose disposition is
        // now null, and it runs even when updates is empty.
        identityUseCase.updateIdentities(updates.map { it.phoneNumber })
    }
}
