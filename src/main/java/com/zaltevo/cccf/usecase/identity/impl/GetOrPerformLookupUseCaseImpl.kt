/*
 * Returns the id of a stored lookup for a phone number, and calls the lookup service only when
 * none is stored. The check for a stored row uses the number exactly as passed in. The network
 * request instead carries the formatted number, along with the token, package, version and device
 * details read from UserRepository. The service response goes to UpdateOrCreateLookupUseCase, and
 * the id that returns becomes this method's result.
 */
package com.zaltevo.cccf.usecase.identity.impl

import com.zaltevo.cccf.database.lookup.LookupEntityDao
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatter
import com.zaltevo.cccf.usecase.identity.IdentityListener
import com.zaltevo.cccf.usecase.identity.UpdateOrCreateLookupUseCase
import com.zaltevo.cccf.util.exception.mapper.BaseExceptionMapper
import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupPayload
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupRequest
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupType
import com.zaltevo.logr.Logger2

class GetOrPerformLookupUseCaseImpl(
    private val lookupDao: LookupEntityDao,
    private val lookupService: LegacyLookupService,
    exceptionMapper: BaseExceptionMapper,
    private val formatNumberUseCase: PhoneNumberFormatter,
    private val updateIdentityUseCase: UpdateOrCreateLookupUseCase,
    private val userDomain: UserRepository,
) : IdentityListener {
    override suspend fun execute(phoneNumber: String): Long {
        Logger2.d("Returning existing lookup or creating one for [$phoneNumber]")
        val formattedPhoneNumber = formatNumberUseCase.format(phoneNumber)
        // The elvis operator makes the network path lazy: the run block, with every repository
        // read and the service call, runs only when this DAO query yields no id.
        return lookupDao.findEntityByPhoneNumber(phoneNumber)?.id ?: run {
            // The payload carries the messaging token; the user object the app, version and device
            // from the user repository.
            val request = LookupRequest(
                lookup = LookupPayload(
                    formattedPhoneNumber,
                    null,
                    userDomain.getFcmToken(),
                    LookupType.CALLER_ID
                ),
                user = UserObject(
                    token = userDomain.getToken(),
                    packageName = userDomain.getAppPackageName(),
                    apkVersion = userDomain.getAppVersion(),
                    deviceId = userDomain.getAndroidId()
                )
            )
            // On a first lookup, the id returned here is what execute returns. Exceptions thrown
            // by lookupNumber are not caught and reach the caller.
            updateIdentityUseCase.updateOrCreateLookup(
                phoneNumber,
                lookupService.lookupNumber(request)
            )
        }
    }
}
