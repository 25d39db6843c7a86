/*
 * Looks up caller identities by phone number in three ways: filtered to a set of categories, as a
 * single row, or as a Flow that re-emits when the identity table changes. Because number is the
 * primary key, insert replaces any row with the same number.
 */
package com.zaltevo.cccf.database.identity

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zaltevo.cccf_models.domain.model.category.Category
import kotlinx.coroutines.flow.Flow

@Dao
interface IdentityDao {
    @Query("select * from identity where number = :phoneNumber and category in (:categories)")
    fun findIdentities(
        phoneNumber: String,
        categories: List<Category>
    ): List<IdentityEntity>

    @Query("select * from identity where number = :phoneNumber limit 1")
    fun findByPhoneNumber(phoneNumber: String): IdentityEntity?

    @Transaction
    @Query("select * from identity where number = :phoneNumber limit 1")
    fun observeByPhoneNumber(phoneNumber: String): Flow<IdentityEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(identity: IdentityEntity)
}
