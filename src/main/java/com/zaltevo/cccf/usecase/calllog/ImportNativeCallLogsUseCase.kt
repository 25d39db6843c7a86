package com.zaltevo.cccf.usecase.calllog

/**
 * Declares no members; AddBlockedEventUseCaseImpl casts to the implementation to import.
 */
interface ImportNativeCallLogsUseCase {
}
