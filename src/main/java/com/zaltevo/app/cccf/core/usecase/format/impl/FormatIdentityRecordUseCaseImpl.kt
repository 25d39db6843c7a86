/*
 * Converts IdentityInfo into an IdentityRecord through RecordFactory, passing city and state with
 * the final flag false. The disposition comes from the caller rather than from a blocking lookup,
 * and may be null. That null goes both into the factory call and onto the finished record.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.app.cccf.core.usecase.format.IdentityFormatter
import com.zaltevo.app.cccf.core.usecase.format.RecordFactory
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo

/**
 * Implementation of [IdentityFormatter]
 * Formats [IdentityInfo] into [CallRecord.IdentityRecord]
 */
class FormatIdentityRecordUseCaseImpl(
    private val normalizeRecordUseCase: RecordFactory
) : IdentityFormatter {

    override suspend fun formatIdentity(
        info: IdentityInfo,
        disposition: Disposition?
    ): CallRecord.IdentityRecord {
        val record =
            normalizeRecordUseCase.createRecord(
                info.phoneNumber,
                info.name,
                info.category,
                disposition,
                info.city,
                info.state,
                false
            )

        // A null cityState becomes an empty string, so the record never holds null location text.
        return CallRecord.IdentityRecord(
            record.formattedName,
            record.formattedPhoneNumber,
            info.phoneNumber,
            record.category,
            record.isPrivate,
            record.cityState ?: "",
            disposition,
            info
        )
    }

}
