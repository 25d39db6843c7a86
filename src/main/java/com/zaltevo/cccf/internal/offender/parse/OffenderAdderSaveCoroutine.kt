package com.zaltevo.cccf.internal.offender.parse

import com.zaltevo.cccf.database.offender.OffenderDao
import com.zaltevo.cccf.database.offender.OffenderEntity
import com.zaltevo.logr.Logger2 as L
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * A coroutine that collects a list of [OffenderEntity] from a channel
 * and saves them to the database.
 */
@Suppress("BlockingMethodInNonBlockingContext")
internal suspend fun offenderAdderSave(
    offenderChannel: ReceiveChannel<List<OffenderEntity>>,
    offenderDao: OffenderDao
) {
    // This loop ends only when the channel is closed. Each received list is inserted in one call.
    for (item in offenderChannel) {
        offenderDao.insertAll(item)
    }
    // This is reached only after the channel closes.
    L.info("Addition completed @${System.currentTimeMillis()}")
}
