package com.zaltevo.cccf_models.domain.model.category_setting

import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

/**
 * Contains the models to support call category settings.
 */
data class CategorySetting(
    val category: Category,
    val disposition: Disposition,
)
