/*
 * Suspending contract that decides whether a call from a phone number, given its verification
 * status, should be blocked.
 */
package com.zaltevo.cccf.usecase.call_handler

import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.VerificationStatus

interface CallBlocker {
    suspend fun shouldBlock(
        phoneNumber: String,
        verificationStatus: VerificationStatus
    ): Boolean
}
