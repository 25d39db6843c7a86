/*
 * Reads one lookup row by its id into a LookupView.
 */
package com.zaltevo.cccf.database.lookup

import androidx.room.Dao
import androidx.room.Query

@Dao
interface LookupViewDao {
    @Query("select * from lookup_entity where id = :id")
    fun findById(id: Long): LookupView
}
