package com.zaltevo.cccf.usecase.calllog

/**
 * Shows the blocked-call notification for a number.
 */
interface CallLogSettingsUseCase {
    suspend fun execute(phoneNumber: String)
}
