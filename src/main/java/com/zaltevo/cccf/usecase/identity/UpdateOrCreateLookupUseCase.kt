package com.zaltevo.cccf.usecase.identity

import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupResponse

/**
 * Both the live lookup and identity creation pass service responses through here.
 */
interface UpdateOrCreateLookupUseCase {
	/**
	 * @param phoneNumber Must be the unformatted phone number as originally provided by telephony
	 * @return The id of the associated lookup
	 */
	fun updateOrCreateLookup(
		phoneNumber: String,
		response: LookupResponse,
	): Long
}
