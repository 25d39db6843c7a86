/*
 * Clears call logs by running the native call log import; the injected use case must be an
 * ImportNativeCallLogsUseCaseImpl, or the cast throws ClassCastException.
 */
package com.zaltevo.cccf.usecase.calllog.impl

import com.zaltevo.cccf.usecase.calllog.ClearCallLogsUseCase
import com.zaltevo.cccf.usecase.calllog.ImportNativeCallLogsUseCase

class ClearCallLogsUseCaseImpl(
    private val useCase: ImportNativeCallLogsUseCase,
) : ClearCallLogsUseCase {

    override suspend fun clearCallLogs() {
        (useCase as ImportNativeCallLogsUseCaseImpl).importNativeCallLogs()
    }
}
