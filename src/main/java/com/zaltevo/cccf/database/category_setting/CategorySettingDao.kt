/*
 * Reads and writes per-category settings. Both reads sort rows by ordinal: observeAll is a Flow
 * that Room re-emits whenever category_settings changes, and getAll is a one-time blocking list.
 */
package com.zaltevo.cccf.database.category_setting

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zaltevo.cccf_models.domain.model.category.Category
import kotlinx.coroutines.flow.Flow

@Dao
interface CategorySettingDao {
    @Query("select * from category_settings order by ordinal")
    fun observeAll(): Flow<List<CategorySettingEntity>>

    @Query("select * from category_settings order by ordinal")
    fun getAll(): List<CategorySettingEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(categorySetting: CategorySettingEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(categorySettings: List<CategorySettingEntity>)

    /**
     * Category is the primary key, so this returns at most one row, or null when the category has
     * none.
     */
    @Query("select * from category_settings where category = :category")
    fun findByCategory(category: Category): CategorySettingEntity?
}
