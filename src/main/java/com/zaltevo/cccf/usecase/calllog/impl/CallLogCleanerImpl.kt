/*
 * Deduplicates the stored call log by walking the entries pairwise from the head. When the entry
 * in front is a server row for the same number less than three minutes newer, an older native
 * blocked, missed or voicemail row is marked for deletion. Marked rows are collected and removed
 * in a single deleteAll call at the end. The walk is capped at maxNumberCallLogs passes from
 * CallLogMarker, the same cap the import uses to trim the table. The priority constants act only
 * as tags for the disposition mapping; their numeric order is never compared.
 */
package com.zaltevo.cccf.usecase.calllog.impl

import com.zaltevo.cccf.database.calllog.CallLogDao
import com.zaltevo.cccf.database.calllog.CallLogInfoEntity
import com.zaltevo.cccf.usecase.calllog.CallLogCleaner
import com.zaltevo.cccf.usecase.calllog.util.CallLogMarker
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.logr.Logger2
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class CallLogCleanerImpl @JvmOverloads constructor(
    private val callLogDao: CallLogDao,
    private val cleanerUtil: CallLogMarker,
) : CallLogCleaner {

    /**
     * Removes a native blocked, missed or voicemail entry that directly follows a server entry
     * for the same number within three minutes.
     */
    override fun cleanUp() {
        // The head is treated as the newest entry, so this relies on getAllEntries returning rows
        // newest first; otherwise the time difference goes negative and passes the window check
        // for every same-number pair.
        val allEntries = LinkedList(callLogDao.getAllEntries())
        var cleanupCounter = 0
        val removedEntries: MutableList<CallLogInfoEntity> = mutableListOf()
        // Each pass pops one entry and a match pops its partner too, so up to maxNumberCallLogs
        // passes may consume more entries than that.
        while (cleanupCounter < cleanerUtil.maxNumberCallLogs && allEntries.isNotEmpty()) {
            val newerEntry = allEntries.pop()
            val olderEntry = allEntries.peek()
            if (olderEntry != null) {
                // Numbers are compared as exact strings, so a formatted blocked-event number and a
                // cleaned native number must match character for character. Example: newer at
                // 200000 ms and older at 50000 ms gives 150000, under the 180000 ms window.
                if (newerEntry.phoneNumber == olderEntry.phoneNumber && newerEntry.time - olderEntry.time < TimeUnit.MINUTES.toMillis(
                        THREE_MINUTES
                    )
                ) {
                    // Each of the four mappings lists all five dispositions with no else, so
                    // adding a disposition forces an update in all of them.
                    val newerDispositionPriority =
                        if (newerEntry.isNative) {
                            when (newerEntry.disposition) {
                                CallLogDisposition.INCOMING -> IN_APPS
                                CallLogDisposition.OUTGOING -> OUT_APPS
                                CallLogDisposition.BLOCKED -> BLOCKED_APPS
                                CallLogDisposition.MISSED -> MISSED_APPS
                                CallLogDisposition.SENT_TO_VOICEMAIL -> VM_APPS
                            }
                        } else {
                            // Server order
                            when (newerEntry.disposition) {
                                CallLogDisposition.INCOMING -> IN_SERVER
                                CallLogDisposition.OUTGOING -> IN_SERVER
                                CallLogDisposition.BLOCKED -> BLOCKED_SERVER
                                CallLogDisposition.MISSED -> MISSED_SERVER
                                CallLogDisposition.SENT_TO_VOICEMAIL -> MISSED_SERVER
                            }
                        }
                    // Server rows map only to 1, 2 or 3 and native rows only to 4 through 8, so
                    // this is true exactly when the newer entry is not native.
                    if (newerDispositionPriority.toLong() == IN_SERVER.toLong() ||
                        newerDispositionPriority.toLong() == BLOCKED_SERVER.toLong() ||
                        newerDispositionPriority.toLong() == MISSED_SERVER.toLong()
                    ) {
                        val olderDispositionPriority = if (olderEntry.isNative) {
                            when (olderEntry.disposition) {
                                CallLogDisposition.INCOMING -> IN_APPS
                                CallLogDisposition.OUTGOING -> OUT_APPS
                                CallLogDisposition.BLOCKED -> BLOCKED_APPS
                                CallLogDisposition.MISSED -> MISSED_APPS
                                CallLogDisposition.SENT_TO_VOICEMAIL -> VM_APPS
                            }
                        } else {
                            // Server order
                            when (olderEntry.disposition) {
                                CallLogDisposition.INCOMING -> IN_SERVER
                                CallLogDisposition.OUTGOING -> IN_SERVER
                                CallLogDisposition.BLOCKED -> BLOCKED_SERVER
                                CallLogDisposition.MISSED -> MISSED_SERVER
                                CallLogDisposition.SENT_TO_VOICEMAIL -> MISSED_SERVER
                            }
                        }
                        // True only for a native older row that is sent to voicemail, blocked or
                        // missed; native incoming or outgoing rows and all server rows are kept.
                        if (olderDispositionPriority.toLong() == VM_APPS.toLong() || olderDispositionPriority.toLong() == BLOCKED_APPS.toLong() || olderDispositionPriority.toLong() == MISSED_APPS.toLong()) {
                            Logger2.info("Older call log (MISSED) is being removed")
                            // Popping the older row here keeps it from becoming the next newer
                            // entry, so a removed row never triggers the removal of the row behind
                            // it.
                            removedEntries.add(allEntries.pop())
                        }
                    }
                }
            }
            cleanupCounter++
        }
        // Deletion waits until the walk ends; with no matches an empty list is passed.
        callLogDao.deleteAll(removedEntries)
    }

    companion object {
        /**
         * Converted through TimeUnit into 180000 ms for the window check.
         */
        private const val THREE_MINUTES = 3L
        private const val IN_SERVER = 1
        private const val BLOCKED_SERVER = 2
        private const val MISSED_SERVER = 3
        private const val IN_APPS = 4
        private const val OUT_APPS = 5
        private const val BLOCKED_APPS = 6
        private const val VM_APPS = 7
        private const val MISSED_APPS = 8
    }
}
