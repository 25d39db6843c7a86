package com.zaltevo.cccf.internal.offender.parse

import com.zaltevo.cccf.database.offender.OffenderCategoryDao
import com.zaltevo.cccf.database.offender.OffenderCategoryEntity
import com.zaltevo.logr.Logger2
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.parse(
    inputStreamChannel: Channel<InputStream>,
    categoryDao: OffenderCategoryDao,
    numberOfCategories: Int
) {
    // Pull from the inputStreamChannel, making sure converting data bytes to category objects
    // does not start until we have received the InputStream, which we'll read from.
    Logger2.debug("Waiting for inputstream")
    // Suspends until a stream arrives.
    val inputStream = inputStreamChannel.receive()
    Logger2.debug("Received inputstream")

    // Both channels have no buffer, so each send waits for its receiver. Reading, batching and
    // saving proceed in lockstep.
    val unbufferedCategoryChannel = Channel<OffenderCategoryEntity>()
    val bufferedCategoryChannel = Channel<List<OffenderCategoryEntity>>()

    // Children of the caller's scope. parse does not wait for them, so saving may still be running
    // after the stream is sent back.
    launch {
        collectCategories(bufferedCategoryChannel, unbufferedCategoryChannel)
    }
    // Database inserts run on the IO dispatcher.
    launch(Dispatchers.IO) {
        saveCategories(bufferedCategoryChannel, categoryDao)
    }

    CategoryAdder.buildCategories(
        inputStream,
        numberOfCategories,
        unbufferedCategoryChannel
    )

    // hand the inputStream back through the channel once all categories have been read
    inputStreamChannel.send(inputStream)
}
