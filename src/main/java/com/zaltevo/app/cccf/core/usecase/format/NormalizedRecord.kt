/*
 * Holds a formatted caller record with value equality over all five fields, unlike CallRecord,
 * whose equality skips cityState and privacy.
 */
package com.zaltevo.app.cccf.core.usecase.format

import com.zaltevo.cccf_models.domain.model.category.Category

class NormalizedRecord(
    val formattedPhoneNumber: String,
    val formattedName: String,
    val category: Category,
    val cityState: String?,
    val isPrivate: Boolean
) {
    override fun equals(other: Any?): Boolean {
        // A reference to the same object returns true at once. Otherwise the fields are compared
        // in turn, returning false at the first mismatch.
        if (this === other) {
            return true
        }

        if (other !is NormalizedRecord) {
            return false
        }

        if (formattedPhoneNumber != other.formattedPhoneNumber) {
            return false
        }

        if (formattedName != other.formattedName) {
            return false
        }

        if (category != other.category) {
            return false
        }

        // cityState may be null, and two nulls count as equal.
        if (cityState != other.cityState) {
            return false
        }

        return isPrivate == other.isPrivate
    }

    override fun hashCode(): Int {
        var result = formattedPhoneNumber.hashCode()
        result = 31 * result + formattedName.hashCode()
        result = 31 * result + category.hashCode()
        // A null cityState adds 0, the same as a string whose hash is 0, but equals still tells
        // the two apart.
        result = 31 * result + (cityState?.hashCode() ?: 0)
        // Adds 1 for true and 0 for false, matching equals, which also compares the flag.
        result = 31 * result + (if (isPrivate) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "NormalizedRecord(" +
            "formattedPhoneNumber=$formattedPhoneNumber, " +
            "formattedName=$formattedName, " +
            "category=$category, " +
            "cityState=$cityState, " +
            "isPrivate=$isPrivate)"
    }
}
