/*
 * Configures the shared challenge flow for the PUSH type. It reports ChallengeType.PUSH, maps
 * result codes to push-specific analytics events, allows auto-completion and builds an init
 * payload with the phone number, app id, push token and token type. Unlike the PIN variant, it
 * reads the config from the EngageAppParams object rather than the injected provider, and it sends
 * no device id or carrier info.
 */
package com.zaltevo.engage.core.challenge

import android.content.Context
import com.zaltevo.engage.core.ChallengeType
import com.zaltevo.engage.core.config.AppParams
import com.zaltevo.engage.core.config.EngageAppParams
import com.zaltevo.engage.core.domain.repo.RegistrationRepository
import com.zaltevo.engage.core.domain.repo.TokenRepository
import com.zaltevo.engage.core.domain.usecase.RefreshTokenUseCase
import com.zaltevo.engage.core.domain.usecase.RegistrationCheckUseCase
import com.zaltevo.engage.core.network.challenge.ChallengeInitPayload
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.repo.RepositoryMarker
import com.zaltevo.engage.core.repo.source.PushTokenRepository
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.util.log.L

internal class PushChallenge(
    context: Context,
    engageConfig: AppParams,
    challengeNetwork: RepositoryMarker,
    deviceInfoProvider: DeviceInfoProvider,
    registrationCheckUseCase: RegistrationCheckUseCase,
    refreshTokenUseCase: RefreshTokenUseCase,
    registrationRepo: RegistrationRepository,
    analyticsManager: IAnalyticsManager,
    tokenRepo: TokenRepository,
) : BaseChallenge(
    context.applicationContext,
    engageConfig,
    challengeNetwork,
    deviceInfoProvider,
    registrationCheckUseCase,
    refreshTokenUseCase,
    registrationRepo,
    analyticsManager,
    tokenRepo,
) {

    override fun getChallengeType(): ChallengeType {
        return ChallengeType.PUSH
    }

    /**
     * These are the same code slots as the other challenge types but with different events. Code 1
     * gives ErrorCategory501Status7, code 5 gives EventCategory502Status12, and anything outside 1
     * to 5 gives GenericEvent(-1, -1).
     */
    override fun createEvent(code: Int): Event {
        return when(code) {
            1 -> Event.EventCategory501.ErrorCategory501Status7()
            2 -> Event.EventCategory501.ErrorCategory501Status8()
            3 -> Event.EventCategory502.EventCategory502Status10()
            4 -> Event.EventCategory502.EventCategory502Status11()
            5 -> Event.EventCategory502.EventCategory502Status12()
            else -> Event.GenericEvent(-1, -1)
        }
    }

    override fun createChallengeRequest(appId: String): ChallengeInitPayload {
        val config = EngageAppParams.getEngageConfig()
        // A missing config is only logged, and the payload is still built without it.
        if(config == null) {
            L.e("Cannot build challenge payload correctly. Engage has not been configured yet")
        }

        // Requires tokenRepoImpl to be a PushTokenRepository, or the cast throws.
        val pushToken = (tokenRepoImpl as PushTokenRepository).getPushToken(context)

        // The !! throws if no phone number was set.
        return ChallengeInitPayload(
            phoneNumber = phoneNumber!!,
            appId = appId,
            pushToken = pushToken,
            tokenType = config?.tokenType.toString()
        )
    }

    override fun canAutoCompleteChallenge(): Boolean {
        return true
    }

}
