/*
 * Sets up the SDK through initialize, which runs in a fixed order: load local config, make sure
 * the SQLite store exists, and build iAppSettings. Once per process, it then wraps a challenge in
 * a handler, builds the EngageController, runs the initializer and queues data cleanup. On every
 * call that passes the config check, it also sets up any Firebase component, queues a token
 * refresh and may rebuild the contact database. State lives in this object's fields and in the
 * singletons of SqliteEngageStore, ChallengeQueue, h0 and ServiceLocator.
 */
package com.zaltevo.engage.core

import android.content.Context
import androidx.lifecycle.h0
import androidx.transition.h
import androidx.transition.w
import com.zaltevo.app.databinding.ComponentLoader
import com.zaltevo.engage.core.challenge.ChallengeCallbackTask
import com.zaltevo.engage.core.challenge.ChallengeFactory
import com.zaltevo.engage.core.challenge.ChallengeListener
import com.zaltevo.engage.core.challenge.ChallengeQueue
import com.zaltevo.engage.core.component.IFirebaseComponent
import com.zaltevo.engage.core.config.EngageAppParams
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.domain.usecase.DataCleanupUseCase
import com.zaltevo.engage.core.domain.usecase.IsCydOwnerUseCase
import com.zaltevo.engage.core.domain.usecase.PermissionCheckUseCase
import com.zaltevo.engage.core.domain.usecase.RebuildContactsUseCase
import com.zaltevo.engage.core.domain.usecase.RefreshTokenUseCase
import com.zaltevo.engage.core.domain.usecase.RegistrationCheckUseCase
import com.zaltevo.engage.core.domain.usecase.UnregisterNumberUseCase
import com.zaltevo.engage.core.repo.source.ContactComponentHolder
import com.zaltevo.engage.core.util.EngageStorage
import com.zaltevo.engage.core.util.log.L

/**
 * Singleton holder for the actual EngageController instance, to maintain state for the SDK
 */
object EngageSdk {

    /**
     * Written only by initialize, and only while null; EngageSmsRegistration casts it back to
     * EngageController to reach the SMS code use case.
     */
    internal var engageController: EngageApi? = null
    val firebaseHolder: ComponentLoader = ComponentLoader()
    /**
     * An alias getter that returns the same firebaseHolder instance, not a copy.
     */
    val components: ComponentLoader get() = firebaseHolder

    /**
     * Assigned in moduleForRegistrationRetry before the config null check, so it is set even when
     * initialization stops for missing configuration; reading it before initialize throws
     * UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var iAppSettings: w

    /**
     * Challenge handler created on initialization
     */
    internal var challengeHandler: ChallengeListener? = null

    /**
     * Listener registry of the SDK
     */
    internal val componentRegistry: ListenerHolder = ListenerHolder()

    /**
     * Initializes the SDK
     * @param context Context used to reach the application context
     */
    @JvmStatic
    fun initialize(context: Context) {

        // A second call returns here with a warning, so none of the steps below run again.
        if (EngageApp.isInitialized) {
            L.w("Engage SDK instance has been initialized before. Please check if you are initializing it twice")
            return
        }

        val parameters = EngageAppParams
        // May return null; the store and iAppSettings below are still created before that null is
        // checked.
        val engageParams = parameters.initializeLocalConfig(context)

        // Created once with the application context; later calls reuse the existing instance,
        // which ChallengeFactory and the rebuild step dereference with !!.
        if (SqliteEngageStore.instance == null) {
            SqliteEngageStore.instance = SqliteEngageStore(context.applicationContext)
        }

        moduleForRegistrationRetry()

        // Missing configuration stops here, leaving engageController and challengeHandler null and
        // skipping the token refresh and rebuild.
        if (engageParams == null) {
            L.e("Error encountered while initializing SDK - configuration not done")
            return
        }

        // This block runs only while no controller exists, so the challenge, the handler and the
        // cleanup task are created at most once.
        if (engageController == null) {
            val challenge = ChallengeFactory.create(context, engageParams.challengeType)
            // A challenge that can auto-complete is wrapped in ChallengeQueue, any other in h0;
            // each wrapper is a singleton created on first need and reused after.
            challengeHandler = when {
                challenge.canAutoCompleteChallenge() -> {
                    if (ChallengeQueue.instance == null) {
                        ChallengeQueue.instance = ChallengeQueue(challenge)
                    }
                    ChallengeQueue.instance!!
                }
                else -> {
                    if (h0.instance == null) {
                        h0.instance = h0(challenge)
                    }
                    h0.instance!!
                }
            }

            // challengeHandler was assigned just above, so the !! here cannot fail.
            engageController = EngageController(
                    appContext = context,
                    challenge = challengeHandler!!,
                    preferences = EngageStorage,
                    engageConfig = parameters,
                    permissionCheckUseCase = ServiceLocator.providePermissionCheckUseCase(),
                    unregisterUseCase = UnregisterNumberUseCase(
                            ServiceLocator.provideRegistrationRepository(),
                            parameters,
                            EngageStorage
                    ),
                    smsCodeUseCase = ServiceLocator.provideFinishChallengeUseCase(context),
                    initializer = ServiceLocator.provideInitializer()
            )

            ServiceLocator.provideInitializer().b(context)

            // A failure while building or queueing the cleanup is only logged and does not stop
            // the rest of initialize.
            try {
                val dataCleanupUseCase = ServiceLocator.provideDataCleanupUseCase()
                val cleanupParams = DataCleanupUseCase.DataCleanupParams(context)
                // Queued on the use case's own executor with no callback, so initialize does not
                // wait for the cleanup to finish.
                dataCleanupUseCase.executor.execute(
                        ChallengeCallbackTask(dataCleanupUseCase, cleanupParams, null, 1))
            } catch (e: Exception) {
                L.e("Encountered exception while cleaning data", e)
            }
        }

        (firebaseHolder.firebaseComponent as IFirebaseComponent?)?.let {
            // Runs only when a Firebase component has been placed in the holder; otherwise this
            // step is skipped.
            L.v("Setting up firebase component.")
            it.initialize(context)
        }

        val refreshTokenUseCase = ServiceLocator.provideRefreshTokenUseCase()
        val refreshParams = RefreshTokenUseCase.RefreshTokenParams(context, null, false)
        // Queued asynchronously on every initialize that passes the config check, whether or not
        // the controller was just created.
        refreshTokenUseCase.executor.execute(
                ChallengeCallbackTask(refreshTokenUseCase, refreshParams, null, 1))

        // Rebuild the local database once, if not done yet and the permission check passes
        if (!context.applicationContext.getSharedPreferences("clean_and_rebuild_db", 0)
                        .getBoolean("is_db_rebuilt", false)
                && ServiceLocator.providePermissionCheckUseCase()
                        .execute(PermissionCheckUseCase.Params(context, 1)) as Boolean
        ) {
            // The rebuild use case is created on first need and kept in ServiceLocator, so later
            // calls reuse it; the && above evaluates the permission check only while the
            // is_db_rebuilt flag is false, and the as Boolean cast throws if execute returns
            // anything else.
            if (ServiceLocator.rebuildContactsUseCase == null) {
                ServiceLocator.rebuildContactsUseCase = RebuildContactsUseCase(
                        EngageStorage,
                        ContactComponentHolder(),
                        ServiceLocator.providePermissionCheckUseCase(),
                        h(SqliteEngageStore.instance!!)
                )
            }
            val rebuildUseCase = ServiceLocator.rebuildContactsUseCase!!
            // Rebuild is called with the application context and a null second argument.
            rebuildUseCase.rebuild(context.applicationContext, null)
        }
    }

    /**
     * Builds iAppSettings from an ownership check, a registration check and the registration
     * repository taken from ServiceLocator, together with EngageStorage.
     */
    private fun moduleForRegistrationRetry() {
        val engageStorage = EngageStorage

        iAppSettings = w(
            IsCydOwnerUseCase(),
            RegistrationCheckUseCase(ServiceLocator.provideRegistrationRepository()),
            engageStorage,
            ServiceLocator.provideRegistrationRepository()
        )

        iAppSettings = w(
            IsCydOwnerUseCase(),
            RegistrationCheckUseCase(ServiceLocator.provideRegistrationRepository()),
            engageStorage,
            ServiceLocator.provideRegistrationRepository()
        )
    }
}
