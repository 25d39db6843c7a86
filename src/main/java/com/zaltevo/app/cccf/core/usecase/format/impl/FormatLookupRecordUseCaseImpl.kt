/*
 * Converts LookupInfo into a LookupRecord on Dispatchers.IO. It first asks CpBlockingClient for
 * the number's disposition, then hands it to RecordFactory with city, state and the final flag
 * false. LookupRecord has no disposition field, so the looked-up value only shapes what
 * RecordFactory returns.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient
import com.zaltevo.app.cccf.core.usecase.format.LookupFormatter
import com.zaltevo.app.cccf.core.usecase.format.RecordFactory
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of [LookupFormatter]
 * Formats [LookupInfo] into [CallRecord.LookupRecord]
 */
class FormatLookupRecordUseCaseImpl(
    private val normalizeRecordUseCase: RecordFactory,
    private val cpBlockingWrapper: CpBlockingClient
) : LookupFormatter {

    override suspend fun formatLookup(info: LookupInfo): CallRecord.LookupRecord =
        withContext(Dispatchers.IO) {
            val record =
                normalizeRecordUseCase.createRecord(
                    info.phoneNumber,
                    info.name,
                    info.category,
                    cpBlockingWrapper.lookupDisposition(info.phoneNumber),
                    info.city,
                    info.state,
                    false
                )

            // A null cityState is replaced by an empty string before the record is built.
            CallRecord.LookupRecord(
                record.formattedName,
                record.formattedPhoneNumber,
                info.phoneNumber,
                record.category,
                record.isPrivate,
                record.cityState ?: "",
                info
            )
        }

}
