/*
 * Contract for loading a number's stored identity, which may throw IllegalStateException.
 */
package com.zaltevo.cccf.usecase.identity

import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo

interface GetIdentityUseCase {
	@Throws(IllegalStateException::class)
	suspend fun execute(phoneNumber: String): IdentityInfo
}
