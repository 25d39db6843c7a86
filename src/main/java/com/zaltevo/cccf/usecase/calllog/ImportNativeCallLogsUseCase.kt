package com.zaltevo.cccf.usecase.calllog

/**
 * Imports the device's native call log into the call-log table.
 */
interface ImportNativeCallLogsUseCase {
    suspend fun importNativeCallLogs()
}
