/*
 * Keeps the category-setting DAO as a public property, while categoryMapper stays a plain
 * constructor parameter that is never stored. The class defines no methods.
 */
package com.zaltevo.cccf.usecase.category_settings.impl

import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.mapper.CategorySettingMapper
import com.zaltevo.cccf.usecase.category_settings.SetupCategorySettingsUseCase

class SetupCategorySettingsUseCaseImpl(
    val categorySettingDatabase: CategorySettingDao,
    categoryMapper: CategorySettingMapper
) : SetupCategorySettingsUseCase
