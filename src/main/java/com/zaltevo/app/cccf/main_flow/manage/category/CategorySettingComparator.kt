package com.zaltevo.app.cccf.main_flow.manage.category

import com.zaltevo.cccf_models.domain.model.category_setting.CategorySetting

/** Simple comparator for [CategorySetting], ordering by the category's ordinal */
class CategorySettingComparator : Comparator<CategorySetting> {
    /**
     * Sorts ascending by category ordinal. Throws NullPointerException if either argument is null.
     */
    override fun compare(
        o1: CategorySetting?,
        o2: CategorySetting?,
    ): Int = (o1!!.category.ordinal.compareTo(o2!!.category.ordinal))
}
