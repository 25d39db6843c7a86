package com.zaltevo.cccf.usecase.caller_action

/**
 * Syncs the caller dispositions that follow from the device's contacts and temporary trust.
 */
interface CallerActionSource {
    suspend fun execute()
}
