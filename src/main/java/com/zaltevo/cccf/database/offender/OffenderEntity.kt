/*
 * Stores one offender per numeric phone number with its category id, a flags value and a spam
 * score. The category id is the value OffenderDao.findCategoryId returns.
 */
package com.zaltevo.cccf.database.offender

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offenders")
data class OffenderEntity(
    @PrimaryKey @JvmField val number: Long,
    @ColumnInfo(name = "offender_category_id") @JvmField val categoryId: Int,
    @ColumnInfo(name = "offender_flags") @JvmField val offenderFlags: Int,
    @ColumnInfo(name = "spam_score") @JvmField val spamScore: Int
)
