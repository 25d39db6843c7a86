package com.zaltevo.cccf.internal.offender.parse

import io.reactivex.c
import kotlinx.coroutines.channels.SendChannel
import java.io.InputStream

/**
 * An object to parse a stream of bytes into `Long` values
 */
object OffenderRemover : c() {
    // holds the bytes of one Long id
    private val buffer = ByteArray(8)

    /**
     * Parse out `Long` values into a channel.
     */
    suspend fun parseIds(
        input: InputStream, byteBatches: Int, byteChannel: SendChannel<Long>
    ) {
        (0 until byteBatches).forEach { _ ->
            i(input, buffer)
            val byteBuffer = j(buffer)
            // Only the Long value is sent, so reusing the buffer needs no copy.
            byteChannel.send(byteBuffer.long)
        }
        // Closing ends the id collector's loop.
        byteChannel.close()
    }
}
