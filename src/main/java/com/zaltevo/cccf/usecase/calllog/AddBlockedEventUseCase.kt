package com.zaltevo.cccf.usecase.calllog

/**
 * Declares no members, so callers must hold AddBlockedEventUseCaseImpl to reach execute.
 */
interface AddBlockedEventUseCase {
}
