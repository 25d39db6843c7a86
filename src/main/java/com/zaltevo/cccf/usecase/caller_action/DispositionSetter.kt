/*
 * Suspending contract that sets a nullable disposition for a phone number and returns a
 * DispositionResult; it is declared to throw DispositionException on failure.
 */
package com.zaltevo.cccf.usecase.caller_action

import com.zaltevo.cccf_models.domain.exception.DispositionException
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.disposition.DispositionResult

interface DispositionSetter {
    @Throws(DispositionException::class)
    suspend fun setDisposition(
        phoneNumber: String,
        disposition: Disposition?
    ): DispositionResult
}
