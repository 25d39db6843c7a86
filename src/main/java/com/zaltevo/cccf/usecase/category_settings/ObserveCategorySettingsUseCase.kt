/*
 * Contract exposing the category settings as a Flow of lists, for callers that subscribe instead
 * of reading once.
 */
package com.zaltevo.cccf.usecase.category_settings

import com.zaltevo.cccf_models.domain.model.category_setting.CategorySetting
import kotlinx.coroutines.flow.Flow

interface ObserveCategorySettingsUseCase {
    /**
     * Subscribe to category settings
     */
    fun observeCategorySettings() : Flow<List<CategorySetting>>
}
