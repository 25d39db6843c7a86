/*
 * Drives adding offenders: it takes an input stream from a shared channel and launches three
 * chained stages, the last saving to the database on the IO dispatcher. It then feeds them bytes
 * read here and finally hands the stream back.
 */
package com.zaltevo.cccf.internal.offender.parse

import com.zaltevo.cccf.database.offender.OffenderDao
import com.zaltevo.cccf.database.offender.OffenderEntity
import com.zaltevo.logr.Logger2 as L
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.io.InputStream

/**
 * The main coroutine that drives parsing out a list of offenders
 */
@Suppress("BlockingMethodInNonBlockingContext")
internal suspend fun offenderAdderParse(
    scope: CoroutineScope,
    inputChannel: Channel<InputStream>,
    offenderDao: OffenderDao,
    byteBatches: Int
) {
    L.debug("Waiting for inputstream")
    // Suspends until another coroutine sends a stream; the same channel gets it back at the end.
    val input = inputChannel.receive()
    L.debug("Received inputstream")

    val offenderByteChannel = Channel<ByteArray>()
    val offenderChannel = Channel<OffenderEntity>()
    // Each stage reads the channel the previous one writes, so bytes become entities, then lists,
    // then DAO inserts.
    scope.launch {
        buildOffender(offenderChannel, offenderByteChannel)
    }
    val batchChannel = Channel<List<OffenderEntity>>()
    scope.launch {
        collectOffenders(batchChannel, offenderChannel)
    }
    scope.launch(Dispatchers.IO) {
        offenderAdderSave(batchChannel, offenderDao)
    }
    OffenderAdder.parseBytes(input, byteBatches, offenderByteChannel)
    // Sent once every batch has been read and the byte channel closed; the launched stages may
    // still be running.
    inputChannel.send(input)
}
