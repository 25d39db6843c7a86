/*
 * Defines a serializable sealed set of display records with one subclass per source: block action,
 * call log entry, identity and lookup. Each record shares a name, two phone number forms, a
 * category and a privacy flag. Equality and hashing live in the base class and use only
 * e164PhoneNumber, name and category. As a result, records of different subclasses with those
 * three values equal compare equal, and isPrivate, phoneNumber and subclass fields are ignored.
 */
package com.zaltevo.app.cccf.core.usecase.format

import androidx.annotation.DrawableRes
import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import java.io.Serializable

sealed class CallRecord constructor(
    val name: String,
    val phoneNumber: String,
    val e164PhoneNumber: String,
    val category: Category,
    val isPrivate: Boolean
) : Serializable {
    /**
     * Uses the same three fields as hashCode, so equal records always hash alike.
     */
    override fun equals(other: Any?) =
        if (other is CallRecord) {
            other.e164PhoneNumber == e164PhoneNumber &&
                other.name == name &&
                other.category == category
        } else {
            // Falls back to identity comparison, which is false for any non-CallRecord argument.
            super.equals(other)
        }

    override fun hashCode(): Int {
        // With hashes h for e164PhoneNumber, n for name and c for category, the result is (31*h +
        // n)*31 + c, wrapping on Int overflow.
        var result = e164PhoneNumber.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + category.hashCode()
        return result
    }

    class BlockRecord constructor(
        name: String,
        phoneNumber: String,
        e164PhoneNumber: String,
        category: Category,
        isPrivate: Boolean,
        unusedInt: Int,
        val callerAction: CallerAction?
    ) : CallRecord(name, phoneNumber, e164PhoneNumber, category, isPrivate)

    class CallLogRecord constructor(
        name: String,
        phoneNumber: String,
        e164PhoneNumber: String,
        category: Category,
        isPrivate: Boolean,
        val timeString: String,
        @DrawableRes val icon: Int,
        val dispositionText: String,
        val severity: Int,
        val callLogInfo: CallLogInfo?
    ) : CallRecord(name, phoneNumber, e164PhoneNumber, category, isPrivate) {
        /**
         * Leaves out the name, numbers, category and dispositionText.
         */
        override fun toString(): String {
            return "CallLog(timeString='$timeString', icon=$icon, severity=$severity, data=$callLogInfo)"
        }
    }

    class IdentityRecord constructor(
        name: String,
        phoneNumber: String,
        e164PhoneNumber: String,
        category: Category,
        isPrivate: Boolean,
        val identityName: String?,
        val disposition: Disposition?,
        unusedInfo: IdentityInfo?
    ) : CallRecord(name, phoneNumber, e164PhoneNumber, category, isPrivate)

    class LookupRecord constructor(
        name: String,
        phoneNumber: String,
        e164PhoneNumber: String,
        category: Category,
        isPrivate: Boolean,
        unusedString: String?,
        val lookupInfo: LookupInfo?
    ) : CallRecord(name, phoneNumber, e164PhoneNumber, category, isPrivate)

}
