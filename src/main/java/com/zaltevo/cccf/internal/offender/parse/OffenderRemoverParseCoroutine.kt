/*
 * Drives removing offenders: it takes an input stream from a shared channel, then launches one
 * stage that groups ids into lists of at most 999 and another that deletes each list on the IO
 * dispatcher.
 */
package com.zaltevo.cccf.internal.offender.parse

import com.zaltevo.cccf.database.offender.OffenderDao
import com.zaltevo.logr.Logger2 as L
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.io.InputStream

/**
 * The main coroutine that drives removing a list of offenders by ids.
 */
@Suppress("BlockingMethodInNonBlockingContext")
internal suspend fun offenderRemoverParse(
    scope: CoroutineScope,
    inputChannel: Channel<InputStream>,
    offenderDao: OffenderDao,
    byteBatches: Int
) {
    L.debug("Waiting for inputstream")
    val input = inputChannel.receive()
    L.debug("Received inputstream")

    val idChannelSource = Channel<Long>()
    val idChannel = Channel<List<Long>>()
    scope.launch {
        offenderRemoverCollectIds(idChannel, idChannelSource)
    }
    scope.launch(Dispatchers.IO) {
        offenderRemoverRemoveIds(idChannel, offenderDao)
    }
    // Reads byteBatches 8-byte ids, then closes idChannelSource, which ends the grouping loop and
    // so, in turn, the delete loop.
    OffenderRemover.parseIds(input, byteBatches, idChannelSource)
    inputChannel.send(input)
}
