/*
 * Declares a suspending conversion of IdentityInfo and an optional, possibly null Disposition into
 * an IdentityRecord.
 */
package com.zaltevo.app.cccf.core.usecase.format

import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo

interface IdentityFormatter {
    /**
     * For displaying a [IdentityInfo] entity
     * */
    suspend fun formatIdentity(
        identityInfo: IdentityInfo,
        disposition: Disposition?
    ): CallRecord.IdentityRecord
}
