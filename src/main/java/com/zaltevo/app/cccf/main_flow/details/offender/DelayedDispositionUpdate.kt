/*
 * Waits one second and then submits a disposition change for one phone number through the view
 * model's update method, which handles errors and publishing itself.
 */
package com.zaltevo.app.cccf.main_flow.details.offender

import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import kotlinx.coroutines.delay

class DelayedDispositionUpdate(
    private val viewModel: OfCallerDetailsViewModel,
    private val phoneNumber: String,
    private val disposition: Disposition?
) {
    suspend fun run() {
        delay(1000L)
        viewModel.updateCallerActionDispositionImpl(phoneNumber, disposition)
    }
}
