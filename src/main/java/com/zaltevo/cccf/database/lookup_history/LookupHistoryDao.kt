/*
 * Tracks which numbers were looked up and when. Writes go to lookup_history, keyed by number, so
 * insert replaces the earlier time. Reads come from lookup_history_view, newest first, either once
 * or as a Flow, while exists and delete act on the raw table.
 */
package com.zaltevo.cccf.database.lookup_history

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface LookupHistoryDao {
    @Query("select * from lookup_history_view order by last_lookup desc")
    fun observeAll(): Flow<List<LookupHistoryView>>

    @Query("select * from lookup_history_view order by last_lookup desc")
    fun getAll(): List<LookupHistoryView>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: LookupHistoryEntity)

    @Query("select * from lookup_history_view where phone_number = :number")
    fun findByNumber(number: String): LookupHistoryView?

    @Query("select exists(select * from lookup_history where number = :number)")
    fun exists(number: String): Boolean

    @Query("delete from lookup_history where number = :number")
    fun delete(number: String)
}
