/*
 * Suspending contract for syncing call logs, taking and returning nothing.
 */
package com.zaltevo.cccf.usecase.calllog

interface SyncCallLogsUseCase {
    suspend fun syncCallLogs()
}
