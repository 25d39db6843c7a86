/*
 * Provides a single-thread ExecutorService through zza and converts between Category and its
 * integer id for Room, and copies an IdentityEntity's fields into an IdentityInfo. For known ids
 * the two category converters undo each other, and Room calls them when category columns are
 * written and read.
 */
package com.zaltevo.cccf.database.type_converters

import androidx.room.TypeConverter
import com.zaltevo.cccf.database.identity.IdentityEntity
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import com.google.android.play.core.assetpacks.j2
import com.google.android.play.core.internal.z
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ConverterModule : z<Any> {
    override fun zza(): Any {
        // Each call builds a new executor with one worker thread, so whoever receives it owns its
        // shutdown.
        val service: ExecutorService = Executors.newSingleThreadExecutor(j2.a)
        // Throws NullPointerException with this message if the executor is null.
        Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method")
        return service
    }

    @TypeConverter
    fun toCategoryId(category: Category?): Int? {
        // A null category is stored as a null column, not as a sentinel id.
        return category?.id
    }

    @TypeConverter
    fun toCategory(id: Int?): Category? {
        // A null id stays null, so only non-null ids with no matching category become UNKNOWN.
        return if (id == null)
            null
        else
            // Ids without a matching category map to UNKNOWN
            Category.values().firstOrNull { it.id == id } ?: Category.UNKNOWN
    }

    /**
     * Copies the fields by position, so the order must follow IdentityInfo's constructor
     * parameters or values land in the wrong properties.
     */
    fun toIdentityInfo(entity: IdentityEntity): IdentityInfo = IdentityInfo(
        entity.phoneNumber,
        entity.name,
        entity.category,
        entity.city,
        entity.state,
        entity.reportedCategory
    )
}
