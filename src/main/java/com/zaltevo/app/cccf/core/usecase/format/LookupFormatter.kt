package com.zaltevo.app.cccf.core.usecase.format

import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo

/**
 * Non-null input and output; must be called from a coroutine.
 */
interface LookupFormatter {
/**
 * For displaying a [LookupInfo] entity
 * */
suspend fun formatLookup(
    lookupInfo: LookupInfo
): CallRecord.LookupRecord
}
