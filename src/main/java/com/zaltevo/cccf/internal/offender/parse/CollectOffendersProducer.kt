/*
 * Batches offenders into lists sized from the heap room left when the call starts, forwards each
 * list, and closes the output once the input channel closes.
 */
package com.zaltevo.cccf.internal.offender.parse

import com.zaltevo.cccf.database.offender.OffenderEntity
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

private const val OFFENDER_OBJ_SIZE_BYTES = 28

suspend fun collectOffenders(
    sendChannel: SendChannel<List<OffenderEntity>>,
    receiveChannel: ReceiveChannel<OffenderEntity>
) {
    val runTime = Runtime.getRuntime()
    val usedMemory = runTime.totalMemory() - runTime.freeMemory()
    // Room is max heap minus used heap, e.g. 280000000 bytes gives 280000000 * 0.5 / 28 = 5000000
    // offenders per list.
    val availableMemory = runTime.maxMemory() - usedMemory

    Logger2.info(
        "OffenderAdder",
        "Calculated remaining memory as [$availableMemory], free memory = [" +
            "${runTime.freeMemory()}]"
    )

    // Size chunks so they take up at most half of the remaining memory
    var chunkSize = ((availableMemory * 0.5f) / OFFENDER_OBJ_SIZE_BYTES).toInt()
    if (chunkSize > Int.MAX_VALUE) {
        chunkSize = Int.MAX_VALUE
    }

    // Collapse offender objects into lists, send lists to producer within pipe
    var offenderList = ArrayList<OffenderEntity>()
    for (offender in receiveChannel) {
        offenderList.add(offender)
        // If chunkSize is 0, the size never matches after an add, so all offenders go out in the
        // final list.
        if (offenderList.size == chunkSize) {
            // Copy needed since the list is cleared and reused.
            sendChannel.send(offenderList.toList())
            offenderList.clear()
        }
    }
    if (offenderList.isNotEmpty()) {
        sendChannel.send(offenderList)
    }

    Logger2.info("Finished building offender lists")
    sendChannel.close()
}
