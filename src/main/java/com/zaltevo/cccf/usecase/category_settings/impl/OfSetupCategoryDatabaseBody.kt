/*
 * Seeds one setting for each offender category through the owning use case's DAO. Each setting
 * starts as ALLOW, and its order comes from the category's ordinal.
 */
package com.zaltevo.cccf.usecase.category_settings.impl

import com.zaltevo.cccf.database.category_setting.CategorySettingEntity
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

class OfSetupCategoryDatabaseBody(private val useCase: OfSetupCategoryDatabaseUseCaseImpl) {
    operator fun invoke() {
        Category.offenderCategories.forEach {
            // Each category is inserted in its own call, on the caller's thread.
            useCase.categorySettingDatabase.insert(
                CategorySettingEntity(
                    category = it,
                    disposition = Disposition.ALLOW,
                    ordinal = it.ordinal
                )
            )
        }
    }
}
