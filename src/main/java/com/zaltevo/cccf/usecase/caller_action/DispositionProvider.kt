/*
 * Suspending contract that reads a phone number's nullable disposition; it is declared to throw
 * Exception.
 */
package com.zaltevo.cccf.usecase.caller_action

import com.zaltevo.cccf_models.domain.model.disposition.Disposition

interface DispositionProvider {
    @Throws(Exception::class)
    suspend fun getDisposition(phoneNumber: String): Disposition?
}
