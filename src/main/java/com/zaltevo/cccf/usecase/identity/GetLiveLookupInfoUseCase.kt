package com.zaltevo.cccf.usecase.identity

import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo

/**
 * The implementation always queries the service before answering.
 */
interface GetLiveLookupInfoUseCase {
	/**
	 * @return A pair with the associated LookupInfo and a bool specifying whether the info was paired to an identity or not OR `null` if
	 * LookupInfo could not be provided
	 */
	suspend fun execute(phoneNumber: String): Pair<LookupInfo, Boolean>?
}
