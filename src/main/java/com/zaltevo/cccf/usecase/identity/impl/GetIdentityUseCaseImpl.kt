/*
 * Reads a number's stored identity on the IO dispatcher and copies its fields into an
 * IdentityInfo. Throws IllegalStateException when no row matches.
 */
package com.zaltevo.cccf.usecase.identity.impl

import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.usecase.identity.GetIdentityUseCase
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetIdentityUseCaseImpl(
	val identityDao: IdentityDao,
) : GetIdentityUseCase {
	override suspend fun execute(phoneNumber: String): IdentityInfo =
		withContext(Dispatchers.IO) {
			// The result's phone number is the caller's argument, not a value read from the
			// entity.
			identityDao.findByPhoneNumber(phoneNumber)?.let { identityEntity ->
				IdentityInfo(
					phoneNumber = phoneNumber,
					name = identityEntity.name,
					category = identityEntity.category,
					city = identityEntity.city,
					state = identityEntity.state,
					reportedCategory = identityEntity.reportedCategory,
				)
			} ?: throw IllegalStateException("Identity does not exist for phone number '$phoneNumber'")
		}
}
