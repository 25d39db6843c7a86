/*
 * Stores, finds and deletes app_contacts_entity rows, each keyed by its phone number.
 */
package com.zaltevo.cccf.database.app_contact

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AppContactDao {

    /**
     * REPLACE makes an insert for a phoneNumber that is already stored overwrite the whole old
     * row, both id lists included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(appContactEntity: AppContactEntity)

    /**
     * Returns null when no row has this number; the primary key allows at most one match.
     */
    @Query("SELECT * FROM app_contacts_entity WHERE phoneNumber = :phoneNumber")
    fun getByPhoneNumber(phoneNumber: String): AppContactEntity?

    @Query("DELETE FROM app_contacts_entity WHERE phoneNumber = :phoneNumber")
    fun deleteByNumber(phoneNumber: String)
}
