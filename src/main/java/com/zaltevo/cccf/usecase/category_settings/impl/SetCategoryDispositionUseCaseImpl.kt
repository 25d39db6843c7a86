/*
 * Stores a category's chosen disposition on the IO dispatcher by inserting a full setting row,
 * using the category's ordinal as its order. Errors from the insert are not caught or mapped here.
 */
package com.zaltevo.cccf.usecase.category_settings.impl

import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.database.category_setting.CategorySettingEntity
import com.zaltevo.cccf.usecase.category_settings.SetCategoryDispositionUseCase
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetCategoryDispositionUseCaseImpl(
    val categorySettingDatabase: CategorySettingDao
) : SetCategoryDispositionUseCase {

    override suspend fun execute(category: Category, disposition: Disposition) {
        // withContext suspends the caller until the insert finishes, so execute returns only after
        // the write.
        withContext(Dispatchers.IO) {
            // Writes the same row shape as the seeding in OfSetupCategoryDatabaseBody, so a row
            // written here differs from a seeded one only in its disposition.
            categorySettingDatabase.insert(
                CategorySettingEntity(
                    category = category,
                    disposition = disposition,
                    ordinal = category.ordinal
                )
            )
        }
    }
}
