package com.zaltevo.cccf.internal.offender.parse

import com.zaltevo.cccf.database.offender.OffenderCategoryEntity
import com.zaltevo.logr.Logger2
import io.reactivex.c
import java.io.InputStream
import kotlinx.coroutines.channels.SendChannel

private const val MAX_CATEGORY_NAME_BYTES = 150

object CategoryAdder : c() {
    /**
     * Holds the two header ints, 8 bytes, and is reused for every category rather than allocated
     * per loop.
     */
    val headerBuffer = ByteArray(2 * Int.SIZE_BYTES)

    suspend fun buildCategories(
        stream: InputStream,
        categoryCount: Int,
        categoryChannel: SendChannel<OffenderCategoryEntity>
    ) {
        // A categoryCount of zero or less skips the loop, but the channel is still closed below.
        for (i in 0 until categoryCount) {
            // Categories saved as 2 ints (id, name length) followed by N bytes of
            // category name, encoded as UTF-8
            i(stream, headerBuffer)
            val headerValues = j(headerBuffer)
            val id = headerValues.int
            val nameLength = headerValues.int

            // Caps the allocation at 150 bytes. A negative length passes this check and fails at
            // the ByteArray allocation instead.
            if (nameLength > MAX_CATEGORY_NAME_BYTES) {
                throw Exception(
                    "Parser error--asked to create a category name " +
                        "buffer that was $nameLength bytes long."
                )
            }

            val name = ByteArray(nameLength)
            i(stream, name)

            categoryChannel.send(OffenderCategoryEntity(id, String(name)))
        }

        Logger2.info("Finished reading category bytes")
        // signal to next coroutine in pipeline that we are done sending
        categoryChannel.close()
    }
}
