/*
 * Holds one row per looked-up number with the time of its latest lookup.
 */
package com.zaltevo.cccf.database.lookup_history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lookup_history")
data class LookupHistoryEntity(
    @PrimaryKey @JvmField val number: String,
    @ColumnInfo(name = "last_lookup") @JvmField val lastLookup: Long
)
