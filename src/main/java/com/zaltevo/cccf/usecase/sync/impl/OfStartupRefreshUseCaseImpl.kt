/*
 * On the IO dispatcher, logs a debug line, then launches the call-log sync and database.b() as
 * concurrent children. execute returns only after both finish, and a failure in either cancels the
 * other.
 */
package com.zaltevo.cccf.usecase.sync.impl

import androidx.room.i
import com.zaltevo.cccf.usecase.calllog.SyncCallLogsUseCase
import com.zaltevo.cccf.usecase.sync.OfStartupRefreshUseCase
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OfStartupRefreshUseCaseImpl(
    private val database: i,
    private val callLogRefresher: SyncCallLogsUseCase,
): OfStartupRefreshUseCase {
    override suspend fun execute() {
        withContext(Dispatchers.IO) {
            Logger2.debug("doing a lil startup refresh")
            launch { callLogRefresher.syncCallLogs() }
            launch { database.b() }
        }
    }

}
