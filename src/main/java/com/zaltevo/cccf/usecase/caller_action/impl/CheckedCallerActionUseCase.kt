/*
 * Chooses the disposition to save when a caller action is set for a number, and refuses some
 * requests by throwing service exceptions. It formats the number, reads contact presence,
 * frequent-caller status and any stored setting, then picks the new disposition with ordered
 * rules. It returns an unsaved entity stamped with the current time, leaving persistence to the
 * caller.
 */
package com.zaltevo.cccf.usecase.caller_action.impl

import android.content.Context
import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.database.block_setting.CallerActionEntity
import com.zaltevo.cccf.internal.call_log.CallLogQuery
import com.zaltevo.cccf.internal.contact.util.ContactPresenceChecker
import com.zaltevo.cccf.usecase.caller_action.CallerActionSetter
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf_models.domain.exception.ServiceException
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

class CheckedCallerActionUseCase(
    private val context: Context,
    private val callLog: CallLogQuery,
    private val numberFormatter: PhoneNumberFormatterWithOptions,
    private val contactUtil: ContactPresenceChecker,
    private val blockSettingDao: BlockSettingDao
) : CallerActionSetter {
    @Throws(
        ServiceException.ServiceUnavailableException::class,
        ServiceException.ServiceTimeoutException::class
    )
    override fun setCallerAction(
        phoneNumber: String,
        disposition: Disposition?,
        isManual: Boolean
    ): CallerActionEntity {
        // Formatting comes first so the contact, call-log and stored-setting lookups and the
        // returned entity all use the same key.
        val noAreaCode = numberFormatter.format(phoneNumber)

        val hasContact = contactUtil.hasContact(noAreaCode)
        val isFrequentCaller = callLog.isFrequentCaller(context, noAreaCode)
        val (existingDisposition, existingIsManual) = blockSettingDao.getByNumber(noAreaCode)
            ?.let {
                Pair(it.disposition, it.isManuallyAdded)
            } ?: Pair(null, false)

        // Branches are tried in order, so ALLOW never reaches the manual-duplicate check. ALLOW
        // for a contact with nothing stored throws ServiceTimeoutException, and ALLOW for a
        // contact with a stored value clears the disposition to null. Any request matching a
        // manually set stored disposition throws ServiceUnavailableException, and VOICEMAIL is
        // saved as BLOCK.
        val disp = when {
            disposition == Disposition.ALLOW -> {
                if (hasContact && existingDisposition == null) {
                    throw ServiceException.ServiceTimeoutException()
                } else if (hasContact) {
                    null
                } else {
                    disposition
                }
            }

            disposition == existingDisposition && existingIsManual -> {
                throw ServiceException.ServiceUnavailableException()
            }

            disposition == Disposition.VOICEMAIL -> {
                Disposition.BLOCK
            }

            else -> {
                disposition
            }
        }

        // isManuallyAdded is derived from the chosen disposition: it is true exactly when disp is
        // non-null.
        return CallerActionEntity(
            phoneNumber = noAreaCode,
            disposition = disp,
            dispositionUpdated = System.currentTimeMillis(),
            isManuallyAdded = disp != null,
            isContact = hasContact,
            isTemporaryTrusted = isFrequentCaller
        )
    }
}
