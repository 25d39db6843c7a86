/*
 * Inserts lookup rows and returns the id that SQLite assigns, since id is left at 0. Reads rows
 * back by id, or returns the first row found for a number.
 */
package com.zaltevo.cccf.database.lookup

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LookupEntityDao {
    @Query("select * from lookup_entity where id = :id")
    fun findEntityById(id: Long): LookupEntity

    @Insert
    fun insertEntity(entity: LookupEntity): Long

    @Query("select * from lookup_entity where phoneNumber = :phoneNumber limit 1")
    fun findEntityByPhoneNumber(phoneNumber: String): LookupEntity?
}
