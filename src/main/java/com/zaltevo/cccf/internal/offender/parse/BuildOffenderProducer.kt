package com.zaltevo.cccf.internal.offender.parse

import com.zaltevo.cccf.database.offender.OffenderEntity
import com.zaltevo.logr.Logger2
import java.nio.ByteBuffer
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

@Suppress("MagicNumber")
internal suspend fun buildOffender(
    sendChannel: SendChannel<OffenderEntity>,
    receiveChannel: ReceiveChannel<ByteArray>
) {
    // Each offender is read as (phone number, spam likelihood score, category id, bitset flag value)
    // with these data types in this order: Long (8 bytes), Byte (1 byte), Int (4 bytes),
    // and Int (4 bytes)
    for (offenderBytes in receiveChannel) {
        // ByteBuffer reads big-endian by default. Fewer than 17 bytes throws
        // BufferUnderflowException.
        val offenderBuffer = ByteBuffer.wrap(offenderBytes)

        val phoneNumber: Long = offenderBuffer.long
        // Clearing the top bit keeps the score in 0..127. For example, byte 0xC8 (-56) becomes 72.
        val spamScore = (offenderBuffer.get().toInt() and 0x7f).toByte()
        val categoryId = offenderBuffer.int
        val flag = offenderBuffer.int

        // The constructor takes category id and flag before the score, not in read order.
        sendChannel.send(
            OffenderEntity(
                phoneNumber,
                categoryId,
                flag,
                spamScore.toInt()
            )
        )
    }

    Logger2.info("Finished translating offender bytes into objects")
    // Closing ends the for-loop in collectOffenders.
    sendChannel.close()
}
