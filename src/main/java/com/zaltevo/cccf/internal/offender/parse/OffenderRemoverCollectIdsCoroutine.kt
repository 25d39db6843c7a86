package com.zaltevo.cccf.internal.offender.parse

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * A coroutine that collects `Long` values to batches.
 * This batches so that deleting by ids does not blow the sqlite limit.
 */
internal suspend fun offenderRemoverCollectIds(
    idChannel: Channel<List<Long>>,
    sourceChannel: ReceiveChannel<Long>
) {
    var idBuffer = mutableListOf<Long>()

    for (received in sourceChannel) {
        idBuffer.add(received)

        // 999 matches SQLite's long-standing default limit on bound parameters. For example, 2500
        // ids go out as batches of 999, 999 and 502.
        if (idBuffer.size == 999) {
            // The batch is sent as a copy because idBuffer is cleared and refilled next.
            idChannel.send(idBuffer.toList())
            idBuffer.clear()
        }
    }
    // An empty source sends no batch and only closes.
    if (idBuffer.isNotEmpty()) {
        idChannel.send(idBuffer)
    }
    idChannel.close()
}
