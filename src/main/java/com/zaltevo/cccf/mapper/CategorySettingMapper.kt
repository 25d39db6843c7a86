/*
 * Maps a stored category setting row to its domain form, keeping only category and disposition;
 * the Flow and paging variants come from Mapper.
 */
package com.zaltevo.cccf.mapper

import com.zaltevo.cccf.database.category_setting.CategorySettingEntity
import com.zaltevo.cccf_models.domain.model.category_setting.CategorySetting

class CategorySettingMapper :
    Mapper<Unit, Unit, CategorySettingEntity, CategorySetting>() {
    override fun toDomain(database: CategorySettingEntity): CategorySetting {
        return CategorySetting(database.category, database.disposition)
    }
}
