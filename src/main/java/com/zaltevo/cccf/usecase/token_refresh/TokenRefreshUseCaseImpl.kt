package com.zaltevo.cccf.usecase.token_refresh

import com.zaltevo.cccf.network.definitions.LegacyRegistrationService
import com.zaltevo.cccf_models.domain.model.legacy.RefreshUserTokenRequest
import com.zaltevo.cccf_models.domain.model.legacy.RefreshUserTokenResponse

/**
 * Posts the request to `n/refresh_token`; a refusal throws, as the service's calls do.
 */
class TokenRefreshUseCaseImpl(
    private val registrationService: LegacyRegistrationService
) : TokenRefreshUseCase {
    override suspend fun execute(request: RefreshUserTokenRequest): RefreshUserTokenResponse =
        registrationService.refreshUserToken(request, "application/json")
}
