/*
 * Suspending contract for clearing stored call logs, taking no parameters.
 */
package com.zaltevo.cccf.usecase.calllog

interface ClearCallLogsUseCase {
    suspend fun clearCallLogs()
}
