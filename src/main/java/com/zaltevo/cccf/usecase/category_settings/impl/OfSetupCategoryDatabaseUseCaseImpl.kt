package com.zaltevo.cccf.usecase.category_settings.impl

import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.usecase.category_settings.OfSetupCategoryDatabaseUseCase

/**
 * Declares no behaviour; its DAO is public so OfSetupCategoryDatabaseBody can write through it.
 */
class OfSetupCategoryDatabaseUseCaseImpl(
    val categorySettingDatabase: CategorySettingDao
) : OfSetupCategoryDatabaseUseCase
