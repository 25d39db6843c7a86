/*
 * Data class that bundles one disposition change. It holds the formatted number, the current
 * caller action and disposition (both nullable), the new caller action, and whether the block
 * state changed.
 */
package com.zaltevo.cccf.usecase.caller_action

import com.zaltevo.cccf.database.block_setting.CallerActionEntity
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

data class DispositionUpdateHelper(
    val formattedPhoneNumber: String,
    val currentCallerAction: CallerActionEntity?,
    val currentDisposition: Disposition?,
    val newCallerAction: CallerActionEntity,
    val blockStateChanged: Boolean
)
