/*
 * Holds one row per Category with its Disposition and an ordinal. The DAO sorts on the ordinal,
 * and the lookup views join on category to pick up the disposition.
 */
package com.zaltevo.cccf.database.category_setting

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

@Entity(tableName = "category_settings")
data class CategorySettingEntity(
    @PrimaryKey @JvmField val category: Category,
    @JvmField val disposition: Disposition,
    @ColumnInfo(name = "ordinal") @JvmField val ordinal: Int
)
