/*
 * Read model filled by caller-action queries; disposition and category must be present, name may
 * be null.
 */
package com.zaltevo.cccf.database.block_setting

import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

data class CallerActionView(
    val phoneNumber: String,
    val disposition: Disposition,
    val category: Category,
    val name: String?
)
