/*
 * Binary SMS form of the challenge: it fixes the challenge type, maps the shared stage numbers to
 * its own telemetry events, and builds the init payload with a flag that says whether the code can
 * be read automatically.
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

/**
 * The base class receives the application context, not the context passed in.
 */
internal class BinarySmsChallenge(
    context: Context,
    iEngageConfig: AppParams,
    iChallengeNetwork: RepositoryMarker,
    iPreferences: DeviceInfoProvider,
    isPhoneVerifiedUseCase: RegistrationCheckUseCase,
    refreshTokenUseCase: RefreshTokenUseCase,
    registrationRepository: RegistrationRepository,
    manager: IAnalyticsManager,
    iTokenRepoImpl: TokenRepository
) : BaseChallenge(context.applicationContext, iEngageConfig, iChallengeNetwork, iPreferences, isPhoneVerifiedUseCase, refreshTokenUseCase, registrationRepository, manager, iTokenRepoImpl) {
    /**
     * The flag depends only on whether that receiver class can be loaded; a missing class raises
     * ClassNotFoundException, which yields false.
     */
    override fun canAutoCompleteChallenge(): Boolean =
        try {
            Class.forName("com.zaltevo.engage.tmobile.BinarySMSBroadcastReceiver")
            true
        } catch (t: Exception) {
            false
        }

    override fun getChallengeType(): ChallengeType =
        ChallengeType.BINARY_SMS

    /**
     * Stages 1 and 2 map to category 501 events and stages 3 to 5 to category 502 events; stage 4,
     * for example, gives EventCategory502Status5, and any other number gives GenericEvent(-1, -1).
     */
    override fun createEvent(status: Int): Event =
        when(status) {
            1 -> Event.EventCategory501.ErrorCategory501Status3()
            2 -> Event.EventCategory501.ErrorCategory501Status4()
            3 -> Event.EventCategory502.EventCategory502Status4()
            4 -> Event.EventCategory502.EventCategory502Status5()
            5 -> Event.EventCategory502.EventCategory502Status6()
            else -> Event.GenericEvent(-1, -1)
        }

    /**
     * phoneNumber must already hold the parsed number; the argument, which RegistrationTask fills
     * with the appId, goes in second place.
     */
    override fun createChallengeRequest(number: String): ChallengeInitPayload =
        ChallengeInitPayload(phoneNumber!!, number, null, null, null, null, canAutoCompleteChallenge())
}
