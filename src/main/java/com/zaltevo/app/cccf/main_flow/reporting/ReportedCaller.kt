/*
 * Pairs a caller's display phone number with a category that can be replaced.
 */
package com.zaltevo.app.cccf.main_flow.reporting

import com.zaltevo.cccf_models.domain.model.category.Category

data class ReportedCaller(
    val displayPhoneNumber: String,
    var category: Category
)
