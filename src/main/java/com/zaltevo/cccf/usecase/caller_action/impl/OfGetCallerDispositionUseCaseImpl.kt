/*
 * Reads the stored disposition for one phone number once, on the IO dispatcher, returning null
 * when no row exists for the formatted number.
 */
package com.zaltevo.cccf.usecase.caller_action.impl

import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.usecase.caller_action.DispositionProvider
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OfGetCallerDispositionUseCaseImpl(
    private val dao: BlockSettingDao,
    private val phoneNumberFormatter: PhoneNumberFormatterWithOptions,
) : DispositionProvider {
    override suspend fun getDisposition(phoneNumber: String): Disposition? = withContext(Dispatchers.IO) {
        // Uses the false option like the observer, while the update use cases call format with the
        // number alone.
        val formatted = phoneNumberFormatter.format(phoneNumber, false)
        return@withContext dao.getByNumber(formatted)?.disposition
    }
}
