/*
 * Syncs call logs by running the native call log import; the injected use case must be an
 * ImportNativeCallLogsUseCaseImpl, or the cast throws ClassCastException.
 */
package com.zaltevo.cccf.usecase.calllog.impl

import com.zaltevo.cccf.usecase.calllog.ImportNativeCallLogsUseCase
import com.zaltevo.cccf.usecase.calllog.SyncCallLogsUseCase

class ClearBlockedCallLogsUseCaseImpl(
    private val useCase: ImportNativeCallLogsUseCase,
) : SyncCallLogsUseCase {

    override suspend fun syncCallLogs() {
        (useCase as ImportNativeCallLogsUseCaseImpl).importNativeCallLogs()
    }
}
