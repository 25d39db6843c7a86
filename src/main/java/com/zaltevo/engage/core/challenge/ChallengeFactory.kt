/*
 * Builds the IChallenge for a ChallengeType, giving all four kinds the same collaborators: config,
 * challenge network client, storage, registration check, token use case, registration repository,
 * analytics and push token repository. The object's properties are built when it is first accessed
 * and dereference engageConfig.getEngageConfig()!! and SqliteEngageStore.instance!!. So first
 * access must come after the config is loaded and the store exists, as in EngageSdk.initialize.
 * The string overload maps fixed names onto the enum.
 */
package com.zaltevo.engage.core.challenge

import android.content.Context
import androidx.annotation.Keep
import androidx.appcompat.widget.i
import androidx.transition.h
import com.zaltevo.app.databinding.AuthTask
import com.zaltevo.engage.core.ChallengeType
import com.zaltevo.engage.core.config.AppParams
import com.zaltevo.engage.core.config.EngageAppParams
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.domain.usecase.RegistrationCheckUseCase
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.challenge.ChallengeDTO
import com.zaltevo.engage.core.network.registration.RegistrationStatusDTO
import com.zaltevo.engage.core.network.token.TokenDTO
import com.zaltevo.engage.core.repo.ChallengeNetwork
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.repo.source.ContactComponentHolder
import com.zaltevo.engage.core.repo.source.PushTokenRepository
import com.zaltevo.engage.core.repo.source.RegistrationRepository
import com.zaltevo.engage.core.service.analytics.AnalyticsManager
import com.zaltevo.engage.core.util.EngageStorage
import com.zaltevo.engage.core.util.exception.EngageParameterException
import com.google.firebase.platforminfo.c

/**
 * Factory class implementation for Challenges
 */
@Keep
object ChallengeFactory {

    /**
     * The challenge created last by [create]
     */
    internal var iChallenge: IChallenge? = null
        /**
         * Only create writes this, so it holds the most recent challenge, or null before the first
         * call.
         */
        private set
    /**
     * Reassigning engageConfig or preferences later does not rebuild the network client or
     * repositories below, since those were built once from the initial values.
     */
    internal var engageConfig: AppParams = EngageAppParams
    internal var preferences: DeviceInfoProvider = EngageStorage
    /**
     * Throws NullPointerException during object initialization if no engage config has been
     * loaded.
     */
    internal var challengeNetwork: ChallengeNetwork = h(
        ApiClient.createService(
            ChallengeDTO::class.java,
            engageConfig.getEngageConfig()!!.getEndpoint()))
    /**
     * Builds its own RegistrationRepository here from the store, a status service client and
     * EngageStorage.
     */
    internal var isPhoneVerifiedUseCase: RegistrationCheckUseCase = RegistrationCheckUseCase(
        RegistrationRepository(
            SqliteEngageStore.instance!!,
            c(
                ApiClient.createService(
                    RegistrationStatusDTO::class.java,
                    engageConfig.getEngageConfig()!!.getEndpoint())),
            EngageStorage))

    private val iTokenRepoImpl = PushTokenRepository(
            i(
                EngageStorage,
                SqliteEngageStore.instance!!
            ),
            AuthTask(
                ApiClient.createService(
                    TokenDTO::class.java,
                    engageConfig.getEngageConfig()!!.getEndpoint()
                )),
        run {
            // Creates the AnalyticsManager in ServiceLocator only if none exists, so the push
            // token repository shares the instance kept there.
            if (ServiceLocator.analyticsManager == null) {
                ServiceLocator.analyticsManager = AnalyticsManager()
            }
            ServiceLocator.analyticsManager!!
        },
            engageConfig,
        ContactComponentHolder()
    )

    /**
     * Factory method to instantiate a Challenge object. A new instance is created on every call
     * and kept as the current challenge
     */
    fun create(context: Context, type: ChallengeType): IChallenge {

        // These collaborators are fetched from ServiceLocator on every call rather than cached in
        // this object.
        val tokenUseCase = ServiceLocator.provideRefreshTokenUseCase()
        val tokenProvider = ServiceLocator.provideRegistrationRepository()
        val analyticsManager = ServiceLocator.provideAnalyticsManager()

        // The when covers every ChallengeType with no else branch, so adding an enum value
        // requires a new branch here or the code will not compile.
        iChallenge = when (type) {
            ChallengeType.SMS -> SmsChallenge(
                context, engageConfig, challengeNetwork, preferences, isPhoneVerifiedUseCase,
                tokenUseCase, tokenProvider, analyticsManager, iTokenRepoImpl
            )
            ChallengeType.PIN -> PinChallenge(
                context, engageConfig, challengeNetwork, preferences, isPhoneVerifiedUseCase,
                tokenUseCase, tokenProvider, analyticsManager, iTokenRepoImpl
            )
            ChallengeType.PUSH -> PushChallenge(
                context, engageConfig, challengeNetwork, preferences, isPhoneVerifiedUseCase,
                tokenUseCase, tokenProvider, analyticsManager, iTokenRepoImpl
            )
            ChallengeType.BINARY_SMS -> BinarySmsChallenge(
                context, engageConfig, challengeNetwork, preferences, isPhoneVerifiedUseCase,
                tokenUseCase, tokenProvider, analyticsManager, iTokenRepoImpl
            )
        }
        // iChallenge was assigned on the line above, so the !! always succeeds.
        return iChallenge!!
    }

    /**
     * Convenience method allowing the method to be called based on string
     */
    @Throws(EngageParameterException::class)
    fun create(context: Context, type: String): IChallenge {
        // Matching is exact and case-sensitive: "sms" maps to SMS, but "SMS" or " sms" throws
        // EngageParameterException.
        val challengeType = when (type) {
            "sms" -> ChallengeType.SMS
            "binary_sms" -> ChallengeType.BINARY_SMS
            "pin" -> ChallengeType.PIN
            "push" -> ChallengeType.PUSH
            else -> throw EngageParameterException("challenge type is not correct")
        }
        return create(context, challengeType)
    }
}
