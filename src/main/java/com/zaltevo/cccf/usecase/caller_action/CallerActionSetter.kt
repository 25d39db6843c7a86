package com.zaltevo.cccf.usecase.caller_action

import com.zaltevo.cccf.database.block_setting.CallerActionEntity
import com.zaltevo.cccf_models.domain.exception.CallerActionException
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

/**
 * isManual defaults to true; the listed exceptions report a rejected number or
 * disposition.
 */
interface CallerActionSetter {
    @Throws(CallerActionException.InvalidNumber::class, CallerActionException.InvalidDisposition::class)
    fun setCallerAction(
        phoneNumber: String,
        newDisposition: Disposition?,
        isManual: Boolean = true
    ): CallerActionEntity
}
