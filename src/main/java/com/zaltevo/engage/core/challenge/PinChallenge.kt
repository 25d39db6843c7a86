/*
 * Configures the shared challenge flow for the PIN type. It reports ChallengeType.PIN, maps
 * numeric result codes to PIN-specific analytics events, allows auto-completion and builds the
 * init payload. The payload combines the phone number set on the base class with the push token,
 * the token type, the device id and the carrier metadata, all read through the injected config
 * provider.
 */
package com.zaltevo.engage.core.challenge

import android.content.Context
import com.zaltevo.engage.core.ChallengeType
import com.zaltevo.engage.core.config.AppParams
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

internal class PinChallenge(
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
        return ChallengeType.PIN
    }

    /**
     * Codes 1 and 2 map to EventCategory501 events and codes 3 to 5 map to EventCategory502
     * events. For example, 4 gives EventCategory502Status8, and any other code, such as 0, falls
     * back to GenericEvent(-1, -1).
     */
    override fun createEvent(code: Int): Event {
        return when(code) {
            1 -> Event.EventCategory501.ErrorCategory501Status5()
            2 -> Event.EventCategory501.ErrorCategory501Status6()
            3 -> Event.EventCategory502.EventCategory502Status7()
            4 -> Event.EventCategory502.EventCategory502Status8()
            5 -> Event.EventCategory502.EventCategory502Status9()
            else -> Event.GenericEvent(-1, -1)
        }
    }

    override fun createChallengeRequest(appId: String): ChallengeInitPayload {
        val config = engageConfigProvider.getEngageConfig()
        // A missing config is only logged, not fatal, and the payload is still built.
        if(config == null) {
            L.e("Cannot build challenge payload correctly. Engage has not been configured yet")
        }

        // tokenRepoImpl must be a PushTokenRepository, or this cast throws ClassCastException.
        val pushToken = (tokenRepoImpl as PushTokenRepository).getPushToken(context)

        // phoneNumber must have been set before this runs, or the !! throws.
        return ChallengeInitPayload(
            phoneNumber = phoneNumber!!,
            appId = appId,
            pushToken = pushToken,
            tokenType = config?.tokenType.toString(),
            deviceIdentifier = engageConfigProvider.getDeviceId(context.applicationContext),
            carrierInfo = engageConfigProvider.getExtraMetadata("carrierInfo").toString()
        )
    }

    override fun canAutoCompleteChallenge(): Boolean {
        return true
    }

}
