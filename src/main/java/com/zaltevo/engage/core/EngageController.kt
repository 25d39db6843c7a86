/*
 * Bundles what EngageSdk.initialize builds into one EngageApi instance: the wrapped challenge
 * listener, the EngageStorage preferences, the config, and the unregister and SMS-code use cases.
 * The application context is held weakly, and the token refresh use case is pulled from
 * ServiceLocator only on first read.
 */
package com.zaltevo.engage.core

import android.content.Context
import androidx.appcompat.app.q
import com.zaltevo.engage.core.challenge.ChallengeListener
import com.zaltevo.engage.core.config.AppParams
import com.zaltevo.engage.core.domain.usecase.FinishChallengeUseCase
import com.zaltevo.engage.core.domain.usecase.PermissionCheckUseCase
import com.zaltevo.engage.core.domain.usecase.RefreshTokenUseCase
import com.zaltevo.engage.core.domain.usecase.UnregisterNumberUseCase
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import java.lang.ref.WeakReference

/**
 * Holds the challenge handler, repositories and use cases the SDK works with
 */
internal class EngageController(
    appContext: Context,
    val challenge: ChallengeListener,
    val preferences: DeviceInfoProvider,
    val engageConfig: AppParams,
    permissionCheckUseCase: PermissionCheckUseCase,
    val unregisterUseCase: UnregisterNumberUseCase,
    val smsCodeUseCase: FinishChallengeUseCase,
    val initializer: q
) : EngageApi {

    /**
     * Keeps the application context rather than the passed one, through a WeakReference, so get()
     * may return null and callers must handle that.
     */
    val appContext = WeakReference(appContext.applicationContext)

    // Resolved from the service locator on first use
    val challengeUseCase: RefreshTokenUseCase by lazy(UseCaseProviderLambda)
}
