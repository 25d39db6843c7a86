package com.zaltevo.engage.core.di

import android.content.Context
import androidx.appcompat.app.q
import androidx.lifecycle.h0
import androidx.transition.y
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.app.databinding.AuthTask
import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.config.EngageAppParams
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.usecase.CallHomeUseCase
import com.zaltevo.engage.core.domain.usecase.CheckCommandsUseCase
import com.zaltevo.engage.core.domain.usecase.ContentPushUseCase
import com.zaltevo.engage.core.domain.usecase.DataCleanupUseCase
import com.zaltevo.engage.core.domain.usecase.FinishChallengeUseCase
import com.zaltevo.engage.core.domain.usecase.PermissionCheckUseCase
import com.zaltevo.engage.core.domain.usecase.PermissionMaskUseCase
import com.zaltevo.engage.core.domain.usecase.PushMessageParser
import com.zaltevo.engage.core.domain.usecase.RebuildContactsUseCase
import com.zaltevo.engage.core.domain.usecase.RefreshTokenUseCase
import com.zaltevo.engage.core.domain.usecase.SaveContentUseCase
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.commands.CommandsDTO
import com.zaltevo.engage.core.network.pushcontent.PushContentDTO
import com.zaltevo.engage.core.network.registration.RegistrationStatusDTO
import com.zaltevo.engage.core.network.token.TokenDTO
import com.zaltevo.engage.core.network.undeliveredcontent.UndeliveredContentDTO
import com.zaltevo.engage.core.repo.source.ContactComponentHolder
import com.zaltevo.engage.core.repo.source.PushTokenRepository
import com.zaltevo.engage.core.repo.source.RegistrationRepository
import com.zaltevo.engage.core.repo.source.RegistrationStatusSource
import com.zaltevo.engage.core.repo.source.SyncDataSource
import com.zaltevo.engage.core.service.analytics.AnalyticsManager
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.util.EngageStorage

/**
 * The engage SDK's dependencies, built on first use from the engage config and the store; the
 * SDK must be initialized (config read, SqliteEngageStore.instance set) before anything here is
 * asked for.
 */
internal object ServiceLocator {
    @JvmStatic
    var analyticsManager: IAnalyticsManager? = null

    /** The manager handed to the optional components. */
    @JvmStatic
    var analytics: IAnalyticsManager? = null

    @JvmStatic
    var bootTaskLauncher: q? = null

    @JvmStatic
    var rebuildContactsUseCase: RebuildContactsUseCase? = null

    @JvmStatic
    var dataCleanupUseCase: DataCleanupUseCase? = null

    private var contentPush: ContentPushUseCase? = null
    private var refreshToken: RefreshTokenUseCase? = null
    private var registrationRepository: RegistrationRepository? = null
    private var pushTokenRepository: PushTokenRepository? = null
    private var permissionCheck: PermissionCheckUseCase? = null
    private var checkCommands: CheckCommandsUseCase? = null

    private fun endpoint() = EngageAppParams.getEngageConfig()!!.getEndpoint()

    fun provideAnalyticsManager(): IAnalyticsManager =
        analyticsManager ?: AnalyticsManager().also { analyticsManager = it }

    fun provideRegistrationRepository(): RegistrationRepository = registrationRepository
        ?: RegistrationRepository(SqliteEngageStore.instance!!,
            com.google.firebase.platforminfo.c(ApiClient.createService(RegistrationStatusDTO::class.java, endpoint())),
            EngageStorage).also { registrationRepository = it }

    fun tokenRepository(): PushTokenRepository = pushTokenRepository
        ?: PushTokenRepository(androidx.appcompat.widget.i(EngageStorage, SqliteEngageStore.instance!!),
            AuthTask(ApiClient.createService(TokenDTO::class.java, endpoint())),
            provideAnalyticsManager(), EngageAppParams, ContactComponentHolder()).also { pushTokenRepository = it }

    fun providePermissionCheckUseCase(): PermissionCheckUseCase = permissionCheck
        ?: PermissionCheckUseCase(androidx.databinding.a(4), ContactComponentHolder()).also { permissionCheck = it }

    fun permissionCheckUseCase() = providePermissionCheckUseCase()

    fun provideRefreshTokenUseCase(): RefreshTokenUseCase = refreshToken
        ?: RefreshTokenUseCase(tokenRepository(), provideRegistrationRepository(), providePermissionCheckUseCase(),
            PermissionMaskUseCase(androidx.databinding.a(4)), EngageAppParams, ContactComponentHolder())
            .also { refreshToken = it }

    fun refreshTokenUseCase() = provideRefreshTokenUseCase()

    /** Number changes refresh the token through this use case. */
    fun provideRegistrationService() = provideRefreshTokenUseCase()

    /** Hands a code that arrived (by SMS or push) to the current challenge. */
    fun provideFinishChallengeUseCase(context: Context) = FinishChallengeUseCase(EngageSdk.challengeHandler!!)

    /** The boot-task launcher: it schedules the clean-up and the daily work. */
    fun provideInitializer(): q = bootTaskLauncher ?: q(EngageAppParams).also { bootTaskLauncher = it }

    fun provideDataCleanupUseCase(): DataCleanupUseCase = dataCleanupUseCase
        ?: DataCleanupUseCase(com.google.firebase.platforminfo.c(SqliteEngageStore.instance!!), androidx.databinding.a(4),
            ContactComponentHolder(), provideAnalyticsManager()).also { dataCleanupUseCase = it }

    fun provideContentPushUseCase(): ContentPushUseCase = contentPush
        ?: ContentPushUseCase(
            RegistrationStatusSource(h0(ApiClient.createService(PushContentDTO::class.java, endpoint()))),
            provideDataCleanupUseCase(),
            SaveContentUseCase(y(SqliteEngageStore.instance!! as com.zaltevo.engage.core.data.EngageStore),
                ContactComponentHolder(), provideDataCleanupUseCase(), provideAnalyticsManager()),
            provideAnalyticsManager(),
            SyncDataSource(ApiTaskDispatcher(SqliteEngageStore.instance!!, 5)),
            provideInitializer()
        ).also { contentPush = it }

    fun contentPushUseCase() = provideContentPushUseCase()

    /** Checks the server's commands (a token refresh, undelivered content, remote config). */
    fun batchUseCase(): CheckCommandsUseCase = checkCommands
        ?: CheckCommandsUseCase(
            SyncDataSource(ApiTaskDispatcher(ApiClient.createService(CommandsDTO::class.java, endpoint()), 5)),
            provideRefreshTokenUseCase(), provideAnalyticsManager(), EngageStorage,
            CallHomeUseCase(h0(y(ApiClient.createService(UndeliveredContentDTO::class.java, endpoint()))),
                PushMessageParser(), provideContentPushUseCase(), EngageStorage)
        ).also { checkCommands = it }

    /** After the push service dropped messages, the server's commands bring the content again. */
    fun provideDeletedMessagesUseCase() = batchUseCase()
}
