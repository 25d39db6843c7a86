/*
 * Declares a suspending conversion of a CallLogInfo into a CallLogRecord, with isPrivate false
 * when omitted.
 */
package com.zaltevo.app.cccf.core.usecase.format

import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo

interface CallLogFetcher {
    /**
     * For displaying a [CallLogInfo] entity
     * */
    suspend fun fetchCallLog(
        callLogInfo: CallLogInfo,
        isPrivate: Boolean = false
    ): CallRecord.CallLogRecord
}
