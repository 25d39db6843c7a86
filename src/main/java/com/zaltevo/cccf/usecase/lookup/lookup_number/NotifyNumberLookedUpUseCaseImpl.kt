/*
 * Refreshes a number's lookup time only when the history already holds it. The read and the write
 * both run on the IO dispatcher.
 */
package com.zaltevo.cccf.usecase.lookup.lookup_number

import com.zaltevo.cccf.database.lookup_history.LookupHistoryDao
import com.zaltevo.cccf.database.lookup_history.LookupHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotifyNumberLookedUpUseCaseImpl(
    private val lookupHistoryDao: LookupHistoryDao,
) : NotifyNumberLookedUpUseCase {
    override suspend fun execute(number: String) =
        withContext(Dispatchers.IO) {
            // Only numbers already in the history get a new lookup time
            if (lookupHistoryDao.findByNumber(number) != null) {
                // Writes an entity with the same number and the system time in epoch milliseconds.
                // The number is used as given, without normalization.
                lookupHistoryDao.insert(LookupHistoryEntity(number, System.currentTimeMillis()))
            }
        }
}
