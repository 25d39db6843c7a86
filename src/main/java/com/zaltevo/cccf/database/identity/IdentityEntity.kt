/*
 * Stores one identity row per phone number, holding caller name, category, city, state, a reported
 * category and an update time.
 */
package com.zaltevo.cccf.database.identity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.logr.Logger2

@Entity(tableName = "identity")
data class IdentityEntity(
    @PrimaryKey @ColumnInfo(name = "number") @JvmField val phoneNumber: String,
    @ColumnInfo(name = "caller_id_name") @JvmField val name: String?,
    @JvmField val category: Category,
    @ColumnInfo(name = "city_name") @JvmField val city: String?,
    @ColumnInfo(name = "state_name") @JvmField val state: String?,
    @JvmField val reportedCategory: Category?,
    @JvmField val updated: Long
) {
    // Equality ignores the update time.
    override fun equals(other: Any?): Boolean = Logger2.logChannel.debug("Checking quality").let {
        // Each comparison first writes a debug log line. Anything that is not an IdentityEntity
        // falls through to reference equality from Any, which returns false.
        if (other is IdentityEntity) {
            val out = phoneNumber == other.phoneNumber &&
                name == other.name &&
                category === other.category &&
                city == other.city &&
                state == other.state &&
                reportedCategory === other.reportedCategory

            out
        } else super.equals(other)
    }

    /**
     * Hashes the same six fields that equals compares and leaves out updated. Two rows that differ
     * only in updated, such as 100 and 200, are therefore equal and hash alike.
     */
    override fun hashCode(): Int {
        var result = phoneNumber.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + category.hashCode()
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (reportedCategory?.hashCode() ?: 0)
        return result
    }
}
