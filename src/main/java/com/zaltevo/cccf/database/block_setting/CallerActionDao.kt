/*
 * Reads caller-action rows and maps them into CallerActionView, either once, as a Flow that
 * follows the table, or as paging factories.
 */
package com.zaltevo.cccf.database.block_setting

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import kotlinx.coroutines.flow.Flow

@Dao
interface CallerActionDao {

    /**
     * Returns null when no row has the number.
     */
    @Query("SELECT * FROM caller_actions_entity WHERE phoneNumber = :phoneNumber")
    fun getByNumber(phoneNumber: String): CallerActionView?

    @Query("SELECT * FROM caller_actions_entity WHERE phoneNumber = :phoneNumber")
    fun observeByNumber(phoneNumber: String): Flow<CallerActionView>

    /**
     * Pages come back ordered by the _id column.
     */
    @Query(""" SELECT * FROM caller_actions_entity ORDER BY _id """)
    fun getAllPaged(): DataSource.Factory<Int, CallerActionView>

    /**
     * Reads from name_id and renames _name to name so that it fills CallerActionView.name.
     */
    @Query("SELECT name_id._name as name, phoneNumber, disposition, name_id.category, updated, name_id.isPublicName FROM name_id WHERE disposition = :disposition")
    fun getPagedByDisposition(disposition: Disposition): DataSource.Factory<Int, CallerActionView>
}
