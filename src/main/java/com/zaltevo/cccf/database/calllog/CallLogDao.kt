/*
 * Declares the call-log queries: rows are stored in call_logs_entity under the key made of time
 * and number, while reads that also need a name or category go through call_logs_view.
 * RoomCallLogDao implements each method by hand with the same SQL.
 */
package com.zaltevo.cccf.database.calllog

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import kotlinx.coroutines.flow.Flow

@Dao
interface CallLogDao {

    /**
     * EXISTS yields 1 or 0, so the result is true when at least one row has the number; a null
     * number matches nothing, because number = NULL is never true.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM call_logs_entity WHERE number = :phoneNumber LIMIT 1);")
    fun hasNumber(phoneNumber: String?): Boolean

    @Query("SELECT * FROM call_logs_entity ORDER BY time DESC")
    fun getAllEntries(): List<CallLogInfoEntity>

    /**
     * REPLACE makes a second insert with the same time and number overwrite the first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(extentionEntity: CallLogInfoEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(extentionEntitys: List<CallLogInfoEntity>)

    /**
     * LIMIT caps the whole result, so every page together holds at most limit rows.
     */
    @Query("SELECT * FROM call_logs_view WHERE disp = :disposition LIMIT :limit")
    fun getPagedByDisposition(disposition: CallLogDisposition, limit: Int): DataSource.Factory<Int, CallLogInfoView>

    @Query("SELECT * FROM call_logs_view WHERE phone_number = :phoneNumber AND time > :time LIMIT :limit ")
    fun getRecentForNumber(phoneNumber: String, time: Long, limit: Int): List<CallLogInfoView>

    @Query("SELECT * FROM call_logs_view LIMIT :limit")
    fun observeCallLogs(limit: Int): Flow<List<CallLogInfoView>>

    /**
     * Returns null when no native row exists, because MAX over no rows is NULL.
     */
    @Query("SELECT MAX(time) FROM call_logs_entity WHERE native = 1 AND time IS NOT NULL")
    fun getLastNativeTime(): Long?

    @Query("SELECT * FROM call_logs_view LIMIT :limit")
    fun getPaged(limit: Int): DataSource.Factory<Int, CallLogInfoView>

    // Keeps only the newest [limit] rows, ordered by time
    @Query("DELETE FROM call_logs_entity WHERE rowId NOT IN (SELECT rowId FROM call_logs_entity ORDER BY time DESC LIMIT :limit)")
    fun deleteOldest(limit: Int): Int

    /**
     * Deletes by the key columns time and number only; the other fields of each entity play no
     * part in the match.
     */
    @Delete
    fun deleteAll(extensionEntities: List<CallLogInfoEntity>)
}
