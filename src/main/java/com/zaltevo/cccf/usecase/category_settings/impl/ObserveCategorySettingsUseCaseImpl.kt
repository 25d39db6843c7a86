package com.zaltevo.cccf.usecase.category_settings.impl

import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.mapper.CategorySettingMapper
import com.zaltevo.cccf.usecase.category_settings.ObserveCategorySettingsUseCase
import com.zaltevo.cccf_models.domain.model.category_setting.CategorySetting
import kotlinx.coroutines.flow.Flow

class ObserveCategorySettingsUseCaseImpl(
    private val categorySettingDatabase: CategorySettingDao,
    private val categoryMapper: CategorySettingMapper
) : ObserveCategorySettingsUseCase {

    /**
     * This method neither suspends nor switches to Dispatchers.IO, unlike the get and set use
     * cases, so any threading is left to the DAO and mapper flows.
     */
    override fun observeCategorySettings(): Flow<List<CategorySetting>> =
        categoryMapper.toDomain(categorySettingDatabase.observeAll())
}
