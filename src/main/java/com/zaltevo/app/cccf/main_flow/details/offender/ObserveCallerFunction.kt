/*
 * Formats an identity together with its disposition through the view model's identity formatter,
 * then returns the formatted record paired with the input identity unchanged.
 */
package com.zaltevo.app.cccf.main_flow.details.offender

import com.zaltevo.app.cccf.core.usecase.format.CallRecord.IdentityRecord
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo

class ObserveCallerFunction(
    private val viewModel: OfCallerDetailsViewModel
) {
    suspend operator fun invoke(
        identityInfo: IdentityInfo,
        disposition: Disposition?
    ): Pair<IdentityInfo, IdentityRecord> {
        val r = viewModel.formatIdentityRecordUseCase.formatIdentity(identityInfo, disposition)
        return Pair(identityInfo, r)
    }
}
