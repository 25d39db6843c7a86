/*
 * Records a blocked call on the IO dispatcher. It formats the number, resolves a lookup id, bumps
 * the blocked and identified counters in AppPreferences, inserts a non-native BLOCKED row and then
 * re-runs the native call-log import. That import ends with the cleaner, which can compare the new
 * row with what the system logged for the same call. The identity listener and the import use case
 * are cast to their concrete classes, so only those implementations work here.
 */
package com.zaltevo.cccf.usecase.calllog.impl

import com.zaltevo.cccf.database.calllog.CallLogDao
import com.zaltevo.cccf.database.calllog.CallLogInfoEntity
import com.zaltevo.cccf.usecase.calllog.AddBlockedEventUseCase
import com.zaltevo.cccf.usecase.calllog.ImportNativeCallLogsUseCase
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf.usecase.identity.IdentityListener
import com.zaltevo.cccf.usecase.identity.IsLookupIdentifiedUseCase
import com.zaltevo.cccf.usecase.identity.impl.GetOrPerformLookupUseCaseImpl
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.exception.PhoneNumberException
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddBlockedEventUseCaseImpl @JvmOverloads constructor(
    private val preferences: AppPreferences,
    private val callLogDao: CallLogDao,
    private val formatNumberUseCase: PhoneNumberFormatterWithOptions,
    private val identityRepository: IdentityListener,
    private val identityChecker: IsLookupIdentifiedUseCase,
    private val importUseCase: ImportNativeCallLogsUseCase,
) : AddBlockedEventUseCase {

    /**
     * Failures on the main path are logged, not rethrown.
     */
    override suspend fun execute(number: String, time: Long) {
        withContext(Dispatchers.IO) {
            Logger2.debug("Block event for $number")

            try {
                val formattedNumber = formatNumberUseCase.format(number, true)
                // The lookup id is stored on the row and also decides whether the identified
                // counter is bumped.
                val id = (identityRepository as GetOrPerformLookupUseCaseImpl).execute(formattedNumber)
                if (identityChecker.isIdentifiedById(id)) {
                    preferences.totalCallsIdentified++
                }
                // Counters change before the insert and are not rolled back if a later step
                // throws.
                preferences.totalCallsBlocked++

                val entry = CallLogInfoEntity(
                    time,
                    formattedNumber,
                    CallLogDisposition.BLOCKED,
                    -1L,
                    id,
                    false
                )
                // The row's last constructor flag is false here, where the native import passes
                // true; the cleaner keeps such rows and may delete an older native duplicate
                // behind them.
                callLogDao.insert(entry)
                (importUseCase as ImportNativeCallLogsUseCaseImpl).importNativeCallLogs()
            } catch (e: PhoneNumberException.InvalidPhoneNumberException) {
                // A number the formatter rejects still counts as blocked and still triggers the
                // import, but no row is inserted for it.
                Logger2.info("Invalid phone number : $e")
                preferences.totalCallsBlocked++
                (importUseCase as ImportNativeCallLogsUseCaseImpl).importNativeCallLogs()
            } catch (e: Exception) {
                Logger2.info("Error adding blocked event $e")
            }
        }
    }
}
