/*
 * Converts a CallerAction into a BlockRecord by normalizing its number, name and category through
 * RecordFactory. It then attaches the icon that DisplayFormatter.dispositionSeverity picks for the
 * action's disposition. Unlike the call-log and lookup formatters, it makes no blocking lookup and
 * does not switch dispatcher.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.app.cccf.core.usecase.format.CallerActionFormatter
import com.zaltevo.app.cccf.core.usecase.format.DisplayFormatter
import com.zaltevo.app.cccf.core.usecase.format.RecordFactory
import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction

/**
 * Implementation of [CallerActionFormatter]
 *
 * Formats [CallerAction] into [CallRecord.BlockRecord]
 */
class FormatCallerActionUseCaseImpl(
    private val normalizeRecordUseCase: RecordFactory,
    private val designConfig: DisplayFormatter
) : CallerActionFormatter {

    override suspend fun formatCallerAction(action: CallerAction): CallRecord.BlockRecord {
        val record = normalizeRecordUseCase.createRecord(
            action.phoneNumber,
            action.name,
            action.category,
            action.disposition,
            null,
            null,
            true
        )

        // The original action rides along on the record, so callers can act on it without a second
        // lookup.
        return CallRecord.BlockRecord(
            record.formattedName,
            record.formattedPhoneNumber,
            action.phoneNumber,
            record.category,
            record.isPrivate,
            designConfig.dispositionSeverity(action.disposition),
            action
        )
    }

}
