/*
 * Groups categories that arrive one at a time into lists of at most CATEGORY_LIST_SIZE and
 * forwards each list, closing the output once the input channel closes.
 */
package com.zaltevo.cccf.internal.offender.parse

import com.zaltevo.cccf.database.offender.OffenderCategoryEntity
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

private const val CATEGORY_LIST_SIZE = 100000

suspend fun collectCategories(
    sendChannel: SendChannel<List<OffenderCategoryEntity>>,
    receiveChannel: ReceiveChannel<OffenderCategoryEntity>
) {
    var categoryList = ArrayList<OffenderCategoryEntity>()
    for (category in receiveChannel) {
        categoryList.add(category)
        // To reduce I/O, send category objects to DAO in lists
        if (categoryList.size == CATEGORY_LIST_SIZE) {
            // Sends a copy, because the same list is cleared and refilled right after.
            sendChannel.send(categoryList.toList())
            categoryList.clear()
        }
    }
    // Flushes the remainder, e.g. 250000 categories give two full lists and one of 50000.
    if (categoryList.isNotEmpty()) {
        sendChannel.send(categoryList)
    }

    Logger2.info("Finished collecting categories")
    sendChannel.close()
}
