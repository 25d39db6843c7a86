/*
 * Bulk-loads offender category rows, replacing duplicates on the composite key, and clear empties
 * the whole table.
 */
package com.zaltevo.cccf.database.offender

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface OffenderCategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(categories: List<OffenderCategoryEntity>)

    @Query("delete from offender_categories")
    fun clear()
}
