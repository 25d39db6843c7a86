/*
 * Declares a suspending conversion of a CallerAction into a BlockRecord for display.
 */
package com.zaltevo.app.cccf.core.usecase.format

import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction

interface CallerActionFormatter {
    /**
     * For displaying a [CallerAction] entity
     * */
    suspend fun formatCallerAction(callerAction: CallerAction): CallRecord.BlockRecord
}
