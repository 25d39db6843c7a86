package com.zaltevo.cccf.usecase.token_refresh

import com.zaltevo.cccf_models.domain.model.legacy.RefreshUserTokenRequest
import com.zaltevo.cccf_models.domain.model.legacy.RefreshUserTokenResponse

/**
 * Refreshes the device's tokens with the licence server.
 */
interface TokenRefreshUseCase {
    suspend fun execute(request: RefreshUserTokenRequest): RefreshUserTokenResponse
}
