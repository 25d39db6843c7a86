/*
 * Inserts each received category list with one insertAll call until the channel closes, then logs
 * the finish time.
 */
package com.zaltevo.cccf.internal.offender.parse

import com.zaltevo.cccf.database.offender.OffenderCategoryDao
import com.zaltevo.cccf.database.offender.OffenderCategoryEntity
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.channels.ReceiveChannel

suspend fun saveCategories(
    categoryChannel: ReceiveChannel<List<OffenderCategoryEntity>>,
    categoryDao: OffenderCategoryDao
) {
    for (categoryChunk in categoryChannel) {
        categoryDao.insertAll(categoryChunk)
    }
    Logger2.info("Category completed @${System.currentTimeMillis()}")
}
