package com.zaltevo.app.cccf.main_flow.details

/**
 * Builds the caller-details sheet that the call log, lookup and manage screens show for a number.
 */
interface CallerDetailsMarker {
    fun create(phoneNumber: String): BaseCallerDetailsViewBottomSheet
}
