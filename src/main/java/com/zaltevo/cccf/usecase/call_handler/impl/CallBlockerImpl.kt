/*
 * Decides on the IO dispatcher whether an incoming call should be blocked. It first works out the
 * caller's category from the identity and offender stores. It then looks for a rule set for this
 * exact number in the caller action store. If there is one, that rule decides the outcome. If
 * there is none, the setting for the caller's category decides it. Because the number rule is
 * checked first, it outranks the category setting in every case.
 */
package com.zaltevo.cccf.usecase.call_handler.impl

import com.zaltevo.cccf.database.block_setting.CallerActionDao
import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.database.offender.OffenderDao
import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.VerificationStatus
import com.zaltevo.cccf.usecase.call_handler.CallBlocker
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CallBlockerImpl(
    val identityRepo: IdentityDao,
    val offenderRepo: OffenderDao,
    val blockSettingRepo: CallerActionDao,
    val categorySettingRepo: CategorySettingDao
) : CallBlocker {
    override suspend fun shouldBlock(
        phoneNumber: String,
        verificationStatus: VerificationStatus
    ): Boolean = withContext(Dispatchers.IO) {
        // The literal "private" is blocked before any lookup, so a private number never reaches
        // the stores.
        if (phoneNumber == "private") {
            return@withContext true
        }

        val identityCategory = identityRepo.findByPhoneNumber(phoneNumber)?.category
        // The offender store is keyed by the number as a Long with "+" removed, so "+15551234567"
        // looks up 15551234567. A number that cannot be parsed, such as "555-1234", is logged and
        // looked up as -1L.
        val offenderCategory = offenderRepo.findCategoryId(
            runCatching { phoneNumber.replace("+", "").toLong() }
                .getOrElse {
                    Logger2.logError(it, "Couldn't translate phone number to long: $phoneNumber")
                    -1L
                }
        )
            ?.let { Category.fromId(it) }
        // A known offender category overrides the identity's category unless the caller is a contact
        val category = when (identityCategory) {
            // With no identity category and no offender category, the caller falls back to
            // UNKNOWN, and UNKNOWN still goes through the category setting lookup below.
            null -> offenderCategory ?: Category.UNKNOWN
            Category.CONTACT -> identityCategory
            else -> offenderCategory ?: identityCategory
        }

        // A rule for the exact number wins outright. Any disposition other than ALLOW blocks the
        // call, even for a contact, before the category is checked.
        val blocked = when (val rule = blockSettingRepo.getByNumber(phoneNumber)?.disposition) {
            null -> {
                Logger2.logDebug("checking if should block call with cat $category")
                // Category is consulted only when the number has no rule of its own.
                when (category) {
                    // A caller in the CONTACT category is never blocked on the category path.
                    Category.CONTACT -> {
                        Logger2.log("[$phoneNumber] is a contact; NOT BLOCKING")
                        false
                    }
                    else -> {
                        // A category with no stored setting is let through. ALLOW lets the call
                        // through. Any other disposition blocks it.
                        when (categorySettingRepo.findByCategory(category)?.disposition) {
                            null -> {
                                Logger2.log("[$phoneNumber]'s category ($category) is not recognized; NOT BLOCKING")
                                false
                            }
                            Disposition.ALLOW -> {
                                Logger2.log("[$phoneNumber]'s category ($category) is allowed; NOT BLOCKING")
                                false
                            }
                            else -> {
                                Logger2.log("[$phoneNumber]'s category ($category) is blocked; BLOCKING")
                                true
                            }
                        }
                    }
                }
            }
            Disposition.ALLOW -> {
                Logger2.log("[$phoneNumber] is on the allow list; NOT BLOCKING")
                false
            }
            else -> {
                Logger2.log("[$phoneNumber] is in the block list; BLOCKING")
                true
            }
        }

        return@withContext blocked
    }
}
