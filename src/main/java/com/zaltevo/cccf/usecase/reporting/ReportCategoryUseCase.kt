/*
 * Declares recording a user's chosen category for a formatted phone number, with a block-list
 * flag.
 */
package com.zaltevo.cccf.usecase.reporting

import com.zaltevo.cccf_models.domain.model.category.Category

interface ReportCategoryUseCase {

    @Throws(Exception::class)
    suspend fun reportCategory(
            formattedNumber: String,
            top: Category,
            updateBlockList: Boolean
    )

}
