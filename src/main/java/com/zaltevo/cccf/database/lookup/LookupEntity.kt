package com.zaltevo.cccf.database.lookup

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.logr.Logger2

@Entity(tableName = "lookup_entity")
data class LookupEntity(
    @ColumnInfo(name = "phoneNumber") @JvmField val phoneNumber: String,
    @ColumnInfo(name = "name") @JvmField val name: String?,
    @ColumnInfo(name = "category") @JvmField val category: Category,
    @ColumnInfo(name = "city") @JvmField val city: String?,
    @ColumnInfo(name = "state") @JvmField val state: String?,
    @ColumnInfo(name = "added") @JvmField val added: Long,
    @PrimaryKey(autoGenerate = true) @JvmField var id: Long = 0
) {
    // Equality only looks at number, name and category.
    override fun equals(other: Any?): Boolean = Logger2.logChannel.verbose("Checking quality").let {
        // Every call logs at verbose level, then logs both entities joined by == or =/=. Anything
        // that is not a LookupEntity falls back to reference equality and compares unequal.
        if (other is LookupEntity) {
            val qualityCategory = phoneNumber == other.phoneNumber &&
                name == other.name &&
                category === other.category

            Logger2.logChannel.verbose("$this ${if (qualityCategory) "==" else "=/="} $other")

            qualityCategory
        } else super.equals(other)
    }

    /**
     * Mixes the three compared fields with the multiplier 31. Entities that differ only in city,
     * state, added or id therefore hash alike.
     */
    override fun hashCode(): Int {
        var result = phoneNumber.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + category.hashCode()
        return result
    }
}
