/*
 * Changes the disposition of one number on the IO dispatcher and reports the change. It formats
 * the number, reads the old row, resolves the new caller action, then deletes the row when that
 * action has no disposition or inserts it otherwise. The result's to value is the requested
 * disposition, not the resolved one.
 */
package com.zaltevo.cccf.usecase.caller_action.impl

import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.usecase.caller_action.CallerActionSetter
import com.zaltevo.cccf.usecase.caller_action.DispositionSetter
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf.usecase.identity.IdentityUseCase
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.disposition.Disposition.ALLOW
import com.zaltevo.cccf_models.domain.model.disposition.DispositionResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OfManuallyUpdateCallerDispositionUseCaseImpl(
    private val dao: BlockSettingDao,
    private val callerActionResolver: CallerActionSetter,
    private val phoneNumberFormatter: PhoneNumberFormatterWithOptions,
    private val identityRepository: IdentityUseCase,
): DispositionSetter {
    override suspend fun setDisposition(
        phoneNumber: String,
        disposition: Disposition?
    ): DispositionResult = withContext(Dispatchers.IO) {
        val formattedNumber = phoneNumberFormatter.format(phoneNumber)
        val oldCallerAction = dao.getByNumber(formattedNumber)
        val oldDisposition = oldCallerAction?.disposition
        // The resolved action supplies isContact for the result: with old ALLOW and requested
        // ALLOW on a contact, from and to both come back null; on a non-contact, both stay ALLOW.
        val newCallerAction = callerActionResolver.setCallerAction (
            phoneNumber = formattedNumber,
            newDisposition = disposition
        )

        if (newCallerAction.disposition == null) dao.deleteByNumber(formattedNumber)
        else dao.insert(newCallerAction)
        // Runs after the row is written, whereas the bulk updater calls it before its writes.
        identityRepository.execute(formattedNumber)
        // ALLOW on a contact is reported as no disposition
        return@withContext DispositionResult(
            from = if (oldDisposition == ALLOW && newCallerAction.isContact) null else oldDisposition,
            to = if (disposition != ALLOW || !newCallerAction.isContact) disposition else null
        )
    }
}
