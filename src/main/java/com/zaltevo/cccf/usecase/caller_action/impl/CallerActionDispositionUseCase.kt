/*
 * Builds a caller-action record for one number by merging its stored block setting with live
 * contact and frequent-caller checks; nothing is written back.
 */
package com.zaltevo.cccf.usecase.caller_action.impl

import android.content.Context
import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.database.block_setting.CallerActionEntity
import com.zaltevo.cccf.internal.call_log.CallLogQuery
import com.zaltevo.cccf.internal.contact.util.ContactPresenceChecker
import com.zaltevo.cccf.usecase.caller_action.CallerActionLookup
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

class CallerActionDispositionUseCase(
    private val context: Context,
    private val blockSettingDao: BlockSettingDao,
    private val callLog: CallLogQuery,
    private val contactUtil: ContactPresenceChecker
) : CallerActionLookup {
    override fun findCallerAction(
        phoneNumber: String,
        disposition: Disposition?
    ): CallerActionEntity {
        // The stored setting may be null, and then the result has isManuallyAdded false and the
        // current time as its update stamp. A non-null disposition argument overrides the stored
        // one, while passing null keeps the stored value, which may itself be null.
        val setting = blockSettingDao.getByNumber(phoneNumber)
        val hasContact = contactUtil.hasContact(phoneNumber)
        val isFrequentCaller = callLog.isFrequentCaller(context, phoneNumber)
        return CallerActionEntity(
            phoneNumber = phoneNumber,
            disposition = disposition ?: setting?.disposition,
            dispositionUpdated = setting?.dispositionUpdated ?: System.currentTimeMillis(),
            isManuallyAdded = setting?.isManuallyAdded ?: false,
            isContact = hasContact,
            isTemporaryTrusted = isFrequentCaller
        )
    }
}
