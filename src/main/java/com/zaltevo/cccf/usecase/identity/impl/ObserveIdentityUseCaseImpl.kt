/*
 * Gives a Flow of IdentityInfo for a phone number. When the DAO has no identity row yet, it first
 * creates one through UpdateIdentityUseCase, so the observed query has a row to emit. The number
 * is formatted once, and that form is used for the check, the update and the observed query.
 */
package com.zaltevo.cccf.usecase.identity.impl

import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.database.type_converters.ConverterModule
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf.usecase.identity.ObserveIdentityUseCase
import com.zaltevo.cccf.usecase.identity.UpdateIdentityUseCase
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ObserveIdentityUseCaseImpl(
    private val identityDao: IdentityDao,
    private val identityConverter: ConverterModule,
    private val formatNumberUseCase: PhoneNumberFormatterWithOptions,
    private val updateIdentityUseCase: UpdateIdentityUseCase
) : ObserveIdentityUseCase {
    override suspend fun execute(phoneNumber: String): Flow<IdentityInfo?> {
        // Only the formatting, the existence check and the update run on the IO dispatcher. The
        // returned flow is cold, so its map step runs in whatever context the caller collects it.
        return withContext(Dispatchers.IO) {
            // Make sure phone number is formatted properly
            val formattedPhoneNumber = formatNumberUseCase.format(phoneNumber, false)
            if (identityDao.findByPhoneNumber(formattedPhoneNumber) == null) {
                updateIdentityUseCase.updateIdentity(formattedPhoneNumber)
            }
            identityDao.observeByPhoneNumber(formattedPhoneNumber).map {
                // If the row is missing when the query emits, for instance deleted after creation,
                // collection fails with IllegalStateException instead of emitting null, even
                // though the declared type allows null.
                checkNotNull(it) { "Identity does not exist for phone number '$phoneNumber'" }
                identityConverter.toIdentityInfo(it)
            }
        }
    }
}
