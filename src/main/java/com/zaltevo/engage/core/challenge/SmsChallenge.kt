/*
 * Configures the shared challenge flow for the SMS type. It reports ChallengeType.SMS, maps result
 * codes to SMS-specific analytics events and builds a payload from only the phone number and app
 * id. Unlike the PIN and push types, canAutoCompleteChallenge returns false here.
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
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager

internal class SmsChallenge(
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
        return ChallengeType.SMS
    }

    /**
     * For example, code 2 yields ErrorCategory501Status2, and any code other than 1 to 5 yields
     * GenericEvent(-1, -1).
     */
    override fun createEvent(code: Int): Event {
        return when(code) {
            1 -> Event.EventCategory501.ErrorCategory501Status1()
            2 -> Event.EventCategory501.ErrorCategory501Status2()
            3 -> Event.EventCategory502.EventCategory502Status1()
            4 -> Event.EventCategory502.EventCategory502Status2()
            5 -> Event.EventCategory502.EventCategory502Status3()
            else -> Event.GenericEvent(-1, -1)
        }
    }

    override fun createChallengeRequest(appId: String): ChallengeInitPayload {
        // The arguments are positional, so their order must match the ChallengeInitPayload
        // constructor: the phone number, the app id, then four nulls and false. The !! throws if
        // phoneNumber is still null.
        return ChallengeInitPayload(
            phoneNumber!!,
            appId,
            null,
            null,
            null,
            null,
            false
        )
    }

    override fun canAutoCompleteChallenge(): Boolean {
        return false
    }


}
