/*
 * Contract that returns the caller action entity for a phone number and a nullable disposition.
 */
package com.zaltevo.cccf.usecase.caller_action

import com.zaltevo.cccf.database.block_setting.CallerActionEntity
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

interface CallerActionLookup {
    fun findCallerAction(
        phoneNumber: String,
        disposition: Disposition?
    ): CallerActionEntity
}
