package com.zaltevo.cccf.internal.offender.parse

import com.zaltevo.logr.Logger2 as L
import io.reactivex.c
import kotlinx.coroutines.channels.Channel
import java.io.InputStream

/**
 * An object to parse raw bytes into Offender Entities.
 */
object OffenderAdder : c() {
    private val buffer = ByteArray(17)

    /**
     * Reads [byteBatches] batches of bytes from [input], sends a copy of each
     * batch to [byteChannel] and closes the channel afterwards.
     */
    suspend fun parseBytes(
        input: InputStream, byteBatches: Int, byteChannel: Channel<ByteArray>
    ) {
        (0 until byteBatches).forEach { _ ->
            i(input, buffer)
            // The same buffer array is used on every iteration, so each batch is sent as its own
            // copy and a receiver never sees it change under it.
            byteChannel.send(buffer.clone())
        }
        L.info("Finished reading out offender bytes")
        // Closing ends the receivers' loops. With zero or negative byteBatches, nothing is sent
        // and the channel closes at once.
        byteChannel.close()
    }
}
