/*
 * Deletes offenders by id, one DAO call per received list, until the channel is closed, then logs
 * the completion time in milliseconds.
 */
package com.zaltevo.cccf.internal.offender.parse

import com.zaltevo.cccf.database.offender.OffenderDao
import com.zaltevo.logr.Logger2 as L
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Removes offenders from the database by a list of IDs.
 */
@Suppress("BlockingMethodInNonBlockingContext")
internal suspend fun offenderRemoverRemoveIds(
    idChannel: ReceiveChannel<List<Long>>,
    offenderDao: OffenderDao
) {
    for (list in idChannel) {
        offenderDao.deleteByIds(list)
    }
    L.info("Removal completed @${System.currentTimeMillis()}")
}
