/*
 * Pairs an offender category id with a name. The pair forms the primary key, so one id may appear
 * with several names.
 */
package com.zaltevo.cccf.database.offender

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    tableName = "offender_categories",
    primaryKeys = ["category_id", "category_name"]
)
data class OffenderCategoryEntity(
    @ColumnInfo(name = "category_id")
    @JvmField var categoryId: Int = -1,
    @ColumnInfo(name = "category_name")
    @JvmField var categoryName: String = ""
)
