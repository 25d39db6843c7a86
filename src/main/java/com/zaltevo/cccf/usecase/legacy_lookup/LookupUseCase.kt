/*
 * Declares the suspending lookup contract, which turns a phone number, the user and a lookup
 * payload into a LookupResponse.
 */
package com.zaltevo.cccf.usecase.legacy_lookup

import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupPayload
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupResponse

interface LookupUseCase {
    suspend fun execute(phoneNumber: String, user: UserObject, payload: LookupPayload): LookupResponse
}
