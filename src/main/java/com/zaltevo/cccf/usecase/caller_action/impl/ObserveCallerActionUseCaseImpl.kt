/*
 * Streams the stored disposition for one phone number: the number is formatted, then each row the
 * DAO emits for it is reduced to its disposition.
 */
package com.zaltevo.cccf.usecase.caller_action.impl

import com.zaltevo.cccf.database.block_setting.CallerActionDao
import com.zaltevo.cccf.usecase.caller_action.DispositionObserver
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ObserveCallerActionUseCaseImpl(
    private val dao: CallerActionDao, //database
    private val phoneNumberFormatter: PhoneNumberFormatterWithOptions
) : DispositionObserver {
    override fun observeDisposition(phoneNumber: String): Flow<Disposition?> {
        val formatted = phoneNumberFormatter.format(phoneNumber, false)
        // A missing row maps to null, so collectors get null for an unknown number instead of the
        // flow failing.
        return dao.observeByNumber(formatted).map { it?.disposition}
    }
}
