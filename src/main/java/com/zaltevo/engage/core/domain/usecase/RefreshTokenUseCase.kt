package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.config.AppParams
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.repo.RegistrationRepository
import com.zaltevo.engage.core.domain.repo.TokenRepository
import com.zaltevo.engage.core.repo.source.ContactComponentHolder
import com.zaltevo.engage.core.repo.source.PushTokenRepository
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.log.L

open class RefreshTokenUseCase (
    private val firebaseRepo: TokenRepository,
    private val tokenRegistrationRepo: RegistrationRepository,
    private val permissionChecker: PermissionCheckUseCase,
    private val networkChecker: PermissionMaskUseCase,
    private val engageConfig: AppParams,
    private val tokenSource: ContactComponentHolder,
) : UseCase<RefreshTokenUseCase.RefreshTokenParams, Unit>(Globals.executor) {

    override fun execute(params: RefreshTokenParams) {
        // The token checks apply only when a token is passed in and both the Engage config and the
        // Firebase component are present. Otherwise the refresh goes straight on.
        if (params.token != null && engageConfig.getEngageConfig() != null && EngageSdk.components.firebaseComponent != null) {
            val firebaseToken = firebaseRepo.getPushToken(params.context) ?: ""
            // A token other than the Engage Firebase token is ignored, unless forceRefresh is set.
            if (params.token != firebaseToken && !params.forceRefresh) {
                L.d("Engage Firebase is being used. But this token is NOT Engage Firebase Token. Aborting token refresh.")
                return
            }
            // Reached on a match or on forceRefresh. A blank Engage token still aborts here.
            if (firebaseToken.isBlank()) {
                L.e("Engage Firebase is being used but the token is empty. Aborting token refresh")
                return
            }
            L.d("Engage Firebase is being used and this token is Engage Firebase Token.")
        }

        // These run before the try block, so an exception or a failed cast here is not caught
        // below.
        val permissionStatus: Boolean =
            permissionChecker.execute(PermissionCheckUseCase.Params(params.context, 5)) as Boolean
        val defaultDialer: Int = networkChecker.execute(params.context) as Int
        try {
            // Fallback order is the passed token, then the stored token, then a fresh push token.
            val fbToken = params.token ?: firebaseRepo.loadToken(params.context) ?: firebaseRepo.getPushToken(params.context)
            if (null == fbToken) {
                L.e("Firebase token is null, can't refresh token. Check your connection")
                return
            }
            L.v("FB token is not null. Saving it to use it later.")
            (firebaseRepo as PushTokenRepository).tokenStore.saveToken(params.context, fbToken)

            val registrations = tokenRegistrationRepo.getRegistrations(context = params.context)
            if (registrations.isEmpty()) {
                L.w("No registration found. Skipping token refresh")
                return
            }
            registrations.forEachIndexed { index, registration ->
                L.v("Refreshing token for " + registration.number, true)
                // Only the final registration gets true. With three registrations, index 2 is the
                // last.
                val isLastIteration = (registrations.size - 1) == index
                firebaseRepo.refreshToken(
                    params.context, fbToken, permissionStatus, defaultDialer,
                    registration.bearer, registration.info ?: "", params.forceRefresh, isLastIteration)
            }
        } catch (e: ChallengeFailure) {
            L.e(e.message + " - " + e.reason, e)
        } catch (e: Throwable) {
            L.e(e)
        }
    }

    class RefreshTokenParams(val context: Context, val token: String? = null, val forceRefresh: Boolean = false)
}
