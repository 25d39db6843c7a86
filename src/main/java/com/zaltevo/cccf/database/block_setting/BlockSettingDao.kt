/*
 * Handles writes and bulk reads on caller_actions_entity, one row per phone number, while
 * CallerActionDao reads the same table as views.
 */
package com.zaltevo.cccf.database.block_setting

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

@Dao
interface BlockSettingDao {

    /**
     * REPLACE overwrites any stored row with the same phoneNumber, so an insert also changes a
     * number's disposition or flags.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: CallerActionEntity)

    /**
     * Rewrites every row whose disposition equals oldDisposition, so all numbers move to
     * newDisposition at once; rows whose disposition is NULL never match, because = against NULL
     * is not true in SQL.
     */
    @Query("UPDATE caller_actions_entity SET disposition = :newDisposition WHERE disposition = :oldDisposition")
    fun updateDisposition(oldDisposition: Disposition, newDisposition: Disposition)

    @Query("SELECT * FROM caller_actions_entity")
    fun getAllEntries(): List<CallerActionEntity>

    @Query("SELECT phoneNumber FROM caller_actions_entity")
    fun getAllPhoneNumbers(): List<String>

    @Query("SELECT phoneNumber FROM caller_actions_entity")
    fun getPhoneNumbers(): List<String>

    @Query("SELECT * FROM caller_actions_entity WHERE phoneNumber = :phoneNumber")
    fun getByNumber(phoneNumber: String): CallerActionEntity?

    @Query("DELETE FROM caller_actions_entity WHERE phoneNumber = :phoneNumber")
    fun deleteByNumber(phoneNumber: String)

    /**
     * Removes every row whose number is in the list in a single statement; numbers with no row are
     * ignored.
     */
    @Query("DELETE FROM caller_actions_entity WHERE phoneNumber IN (:phoneNumbers)")
    fun deleteNumbers(phoneNumbers: List<String>)

    /**
     * Each entity whose phoneNumber collides with a stored row replaces that row; within the list,
     * a later duplicate replaces an earlier one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entityList: List<CallerActionEntity>)

    /**
     * Empties the table, manually added rows included.
     */
    @Query("DELETE FROM caller_actions_entity")
    fun clear()
}
