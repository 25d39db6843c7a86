/*
 * Manages offender numbers. Bulk insert replaces rows with the same number, deleteByIds returns
 * how many rows it removed, deleteAll empties the table, and findCategoryId maps a number to its
 * category id or null.
 */
package com.zaltevo.cccf.database.offender

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface OffenderDao {
    @Query("select offender_category_id from offenders where number = :number")
    fun findCategoryId(number: Long): Int?

    @Query("delete from offenders where number in (:ids)")
    fun deleteByIds(ids: List<Long>): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(offenders: List<OffenderEntity>)

    @Query("delete from offenders")
    fun deleteAll()
}
