/*
 * Contract that exposes a Flow of a phone number's nullable disposition for callers to collect.
 */
package com.zaltevo.cccf.usecase.caller_action

import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import kotlinx.coroutines.flow.Flow

interface DispositionObserver {
    fun observeDisposition(phoneNumber: String): Flow<Disposition?>
}
