/*
 * Applies many manual disposition changes in one call on the IO dispatcher. For each pair, the
 * number is formatted, its stored row read, and a new caller action resolved by the setter, and
 * the results are collected as DispositionUpdateHelper records. Only after the loop does anything
 * run: the identity use case for every number, then one batch insert of the actions that keep a
 * disposition and one batch delete of the rest.
 */
package com.zaltevo.cccf.usecase.caller_action.impl

import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.usecase.caller_action.CallerActionSetter
import com.zaltevo.cccf.usecase.caller_action.DispositionBatchUpdater
import com.zaltevo.cccf.usecase.caller_action.DispositionUpdateHelper
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf.usecase.identity.IdentityUseCase
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.logr.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OfManuallyBulkUpdateCallerDispositionUseCaseImpl(
    private val dao: BlockSettingDao,
    private val callerActionResolver: CallerActionSetter,
    private val phoneNumberFormatter: PhoneNumberFormatterWithOptions,
    private val identityRepository: IdentityUseCase,
): DispositionBatchUpdater {
    override suspend fun updateDispositions(list: List<Pair<String, Disposition?>>) = withContext(Dispatchers.IO) {
        Logger.log("Manually bulk updating $list")

        val dispositionUpdateHelperList = ArrayList<DispositionUpdateHelper>()
        for ((phoneNumber, newDisposition) in list) {
            val formattedPhoneNumber = phoneNumberFormatter.format(phoneNumber)
            val oldCallerAction = dao.getByNumber(formattedPhoneNumber)
            val oldDisposition = oldCallerAction?.disposition
            val newCallerAction = callerActionResolver.setCallerAction(
                phoneNumber = formattedPhoneNumber,
                newDisposition = newDisposition
            )
            // True whenever the resolved action has any disposition, even one equal to the old
            // value; this flag alone decides insert versus delete below.
            val blockStateChanged = newCallerAction.disposition != null
            dispositionUpdateHelperList.add(
                DispositionUpdateHelper(
                    formattedPhoneNumber,
                    oldCallerAction,
                    oldDisposition,
                    newCallerAction,
                    blockStateChanged
                )
            )
        }

        // Example: for [(A, ALLOW), (B, null)], if the setter returns those dispositions, A is
        // inserted and B is deleted by number.
        val setShieldMappings = dispositionUpdateHelperList.filter { it.blockStateChanged }
        val removeShieldMappings = dispositionUpdateHelperList.filterNot { it.blockStateChanged }

        // Identity runs for every number before any insert or delete, so moving it changes what
        // stored state it is called against.
        dispositionUpdateHelperList.forEach { identityRepository.execute(it.formattedPhoneNumber) }
        dao.insertAll(setShieldMappings.map { it.newCallerAction })
        dao.deleteNumbers(phoneNumbers = removeShieldMappings.map { it.formattedPhoneNumber })
    }
}
