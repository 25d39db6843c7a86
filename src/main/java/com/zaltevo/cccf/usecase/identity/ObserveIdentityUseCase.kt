/*
 * Suspending contract that returns a Flow of a number's identity, whose items may be null.
 */
package com.zaltevo.cccf.usecase.identity

import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import kotlinx.coroutines.flow.Flow

interface ObserveIdentityUseCase {
	@Throws(IllegalStateException::class)
	suspend fun execute(phoneNumber: String): Flow<IdentityInfo?>
}
