/*
 * Pairs a phone number and optional name with the category and disposition applied to that caller.
 */
package com.zaltevo.cccf_models.domain.model.block_setting

import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

data class CallerAction(
    val phoneNumber: String,
    val name: String?,
    val category: Category,
    val disposition: Disposition
)
