package com.zaltevo.cccf.usecase.category_settings.impl

import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.usecase.category_settings.OfSetupCategoryDatabaseUseCase

/**
 * Its DAO is public so OfSetupCategoryDatabaseBody, which does the seeding, can write through it.
 */
class OfSetupCategoryDatabaseUseCaseImpl(
    val categorySettingDatabase: CategorySettingDao
) : OfSetupCategoryDatabaseUseCase {
    override fun execute() = OfSetupCategoryDatabaseBody(this)()
}
