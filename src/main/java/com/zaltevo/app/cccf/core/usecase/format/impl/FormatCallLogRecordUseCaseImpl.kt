/*
 * Builds a display-ready CallLogRecord from a CallLogInfo. It first asks CpBlockingClient for the
 * number's current disposition and feeds it to RecordFactory along with name and category. It then
 * formats the call time and pulls the icon, text and color ids from DisplayFormatter. The whole
 * sequence runs on Dispatchers.IO.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import com.zaltevo.app.cccf.core.usecase.format.CallLogFetcher
import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient
import com.zaltevo.app.cccf.core.usecase.format.DisplayFormatter
import com.zaltevo.app.cccf.core.usecase.format.RecordFactory
import com.zaltevo.app.cccf.core.usecase.format.TimeFormatter
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of [CallLogFetcher]
 *
 * Formats [CallLogInfo] into [CallRecord.CallLogRecord]
 */
class FormatCallLogRecordUseCaseImpl(
    private val normalizeRecordUseCase: RecordFactory,
    private val cpBlockingWrapper: CpBlockingClient,
    private val timeFormatter: TimeFormatter,
    private val designConfig: DisplayFormatter
) : CallLogFetcher {

    /**
     * withContext moves the blocking lookup and record creation off the caller's dispatcher, and
     * the suspend call returns the built record.
     */
    override suspend fun fetchCallLog(
        info: CallLogInfo,
        formatAsDate: Boolean
    ): CallRecord.CallLogRecord = withContext(Dispatchers.IO) {
        // City and state are passed as null with the final flag true, the same argument pattern
        // FormatCallerActionUseCaseImpl uses.
        val record = normalizeRecordUseCase.createRecord(
            info.phoneNumber,
            info.name,
            info.category,
            cpBlockingWrapper.lookupDisposition(info.phoneNumber),
            null,
            null,
            true
        )

        val formattedTime = if (formatAsDate) {
            timeFormatter.formatDate(info.time)
        } else {
            timeFormatter.formatTime(info.time)
        }

        // Icon and text come from info.disposition, the call direction, not the looked-up block
        // disposition; categoryIcon uses the category RecordFactory returned, not info.category.
        CallRecord.CallLogRecord(
            record.formattedName,
            record.formattedPhoneNumber,
            info.phoneNumber,
            record.category,
            record.isPrivate,
            formattedTime,
            designConfig.dispositionIcon(info.disposition),
            designConfig.dispositionText(info.disposition),
            designConfig.categoryIcon(record.category),
            info
        )
    }

}
