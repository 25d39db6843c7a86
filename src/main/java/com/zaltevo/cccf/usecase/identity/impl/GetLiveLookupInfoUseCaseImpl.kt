/*
 * Performs a live caller-ID lookup over the legacy service and stores the response through the
 * update-or-create use case. It then reads the stored lookup back by the returned id. The result
 * pairs that row, as LookupInfo, with whether it counts as identified. It is null when no row
 * exists for the id. Everything runs on the IO dispatcher.
 */
package com.zaltevo.cccf.usecase.identity.impl

import com.zaltevo.cccf.database.lookup.LookupEntityDao
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatter
import com.zaltevo.cccf.usecase.identity.GetLiveLookupInfoUseCase
import com.zaltevo.cccf.usecase.identity.IsLookupIdentifiedUseCase
import com.zaltevo.cccf.usecase.identity.UpdateOrCreateLookupUseCase
import com.zaltevo.cccf.util.exception.mapper.BaseExceptionMapper
import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupPayload
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupRequest
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupType
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import com.zaltevo.cccf_models.domain.model.lookup.LookupSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetLiveLookupInfoUseCaseImpl(
	private val lookupDao: LookupEntityDao,
	private val legacyLookupService: LegacyLookupService,
	exceptionMapper: BaseExceptionMapper,
	private val phoneNumberFormatter: PhoneNumberFormatter,
	private val updateOrCreateLookupUseCase: UpdateOrCreateLookupUseCase,
	private val isLookupIdentifiedUseCase: IsLookupIdentifiedUseCase,
	private val legacyUser: UserRepository,
) : GetLiveLookupInfoUseCase {
	override suspend fun execute(phoneNumber: String): Pair<LookupInfo, Boolean>? =
		withContext(Dispatchers.IO) {
			// The formatted number goes to the service, while the raw number is used for storage
			// and the result.
			val formattedPhoneNumber = phoneNumberFormatter.format(phoneNumber)

			val request =
				LookupRequest(
					LookupPayload(
						phoneNumber = formattedPhoneNumber,
						firebaseInstanceId = null,
						firebaseToken = legacyUser.getFcmToken(),
						lookupType = LookupType.CALLER_ID,
					),
					UserObject(
						token = legacyUser.getToken(),
						packageName = legacyUser.getAppPackageName(),
						deviceId = legacyUser.getAndroidId(),
						apkVersion = legacyUser.getAppVersion(),
					),
				)

			// Failures here are not caught, so they propagate to the caller instead of yielding
			// null.
			val response =
				legacyLookupService.lookupNumberWithDefaults(
					request,
				)

			// Passes the raw number, as the contract of updateOrCreateLookup requires the
			// unformatted number.
			val updateOrCreate = updateOrCreateLookupUseCase.updateOrCreateLookup(phoneNumber, response)

			lookupDao.findEntityById(updateOrCreate)
				?.let {
					// Fields come from the stored row rather than directly from the response, and
					// the info is tagged LOOKUP_HISTORY.
					val lookupInfo =
						LookupInfo(
							phoneNumber = phoneNumber,
							category = it.category,
							name = it.name,
							city = it.city,
							state = it.state,
							source = LookupSource.LOOKUP_HISTORY,
						)
					lookupInfo to isLookupIdentifiedUseCase.isLookupIdentified(it)
				}
		}
}
