/*
 * Pairs a starting and resulting disposition; either may be null.
 */
package com.zaltevo.cccf_models.domain.model.disposition

data class DispositionResult(
    val from: Disposition?,
    val to: Disposition?,
)
