package com.zaltevo.app.cccf.core.usecase.sync.impl

import android.os.RemoteException
import android.view.View
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zaltevo.cccf.R
import com.zaltevo.cccf.database.app_contact.AppContactDao
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgs
import com.zaltevo.cccf.internal.settings.EnableLocalBlockingWorker
import com.zaltevo.cccf.usecase.remote_config.KillSwitchListener
import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.model.Command
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.commands.CommandsDTO
import com.zaltevo.engage.core.network.commands.CommandsResponse
import com.zaltevo.engage.core.util.log.L
import com.zaltevo.logr.Logger2
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.internal.m
import com.google.firebase.auth.api.internal.k0
import com.google.firebase.auth.api.internal.n
import com.google.firebase.auth.api.internal.u
import com.google.firebase.auth.api.internal.y
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Shared implementation whose behaviour is selected by [type]; [target] holds the object
 * the selected behaviour works on.
 */
open class ApiTaskDispatcher(var target: Any?, val type: Int) : RemoteCall<Any?, Any?>, m {

    constructor(workManager: WorkManager) : this(workManager, 4)
    /**
     * Only type 3 initializes remote config; every other type needs target to be a WorkManager, or
     * the cast throws.
     */
    fun start() {
        when (type) {
            3 -> {
                Logger2.instance.debug("Initialize and Fetch SDK RemoteConfig")
                // Any Throwable during setup is only logged, so start never throws for type 3.
                try {
                    val remoteConfig = FirebaseRemoteConfig.getInstance()
                    val configSettingsBuilder = FirebaseRemoteConfigSettings.Builder()
                        .apply {
                            this.a(0L)
                        }
                    val configSettings = FirebaseRemoteConfigSettings(configSettingsBuilder, null)
                    Tasks.call(remoteConfig.c, com.google.firebase.remoteconfig.b(remoteConfig, configSettings))
                    // The settings task is not awaited, so setting defaults and the fetch below
                    // may begin before it finishes.
                    remoteConfig.e(R.xml.remote_config_defaults)
                    remoteConfig.a().addOnCompleteListener(KillSwitchListener(remoteConfig, this))
                } catch (t: Throwable) {
                    Logger2.instance.debug("Firebase RemoteConfig Init Error: $t")
                }
            }
            else -> {
                // ExistingWorkPolicy.REPLACE under the fixed name replaces any existing work of
                // that name rather than adding another.
                val workRequest = OneTimeWorkRequest.Builder(EnableLocalBlockingWorker::class.java)
                    .e(1L, TimeUnit.DAYS)
                    .build()
                (target as WorkManager).b(
                    "cccfCallForwardingEnableWorker",
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
            }
        }
    }

    @Throws(RemoteException::class)
    override fun accept(client: Any?, completionSource: Any?) {
        // Type 8 needs target to be n, and every other type needs u; client must be y and
        // completionSource a TaskCompletionSource.
        when (type) {
            8 -> {
                val t = target as n
                val apiClient = client as y
                // Set before either remote call, whichever one t.o selects.
                t.g_3 = k0(t, completionSource as TaskCompletionSource<Any?>)
                if (t.o) {
                    apiClient.zza().p(
                        t.r.zza(),
                        t.b
                    )
                } else {
                    apiClient.zza().c(t.r, t.b)
                }
            }

            else -> {
                val t = target as u
                val apiClient = client as y
                t.g_3 = k0(t, completionSource as TaskCompletionSource<Any?>)
                if (t.o) {
                    apiClient.zza()
                        .l(t.r.zza(), t.b)
                } else {
                    apiClient.zza()
                        .g(t.r, t.b)
                }
            }
        }
    }

    @Throws(
        ChallengeFailure.CommandsFetchException::class,
        ChallengeFailure.EngageUnknownException::class,
        IOException::class
    )
    /**
     * Needs target to be CommandsDTO (type 5). Names match ignoring case, e.g. "RefreshToken"
     * gives RefreshTokenCommand. One unknown name throws EngageUnknownException, so no list is
     * returned.
     */
    fun fetchCommands(version: String, token: String): List<Command> {
        val authHeader = ApiClient.instance.bearerHeader(token)
        val response = (target as CommandsDTO)
            .getCommands(authHeader, version)
            .a()

        return when (response.a()) {
            true -> {
                (response.b as CommandsResponse?)?.let { commandsResponse ->
                    commandsResponse.commands?.map { command ->
                        when (command.lowercase(Locale.US)) {
                            "refreshtoken" -> Command.RefreshTokenCommand
                            "getremoteconfig" -> Command.GetRemoteConfigCommand
                            "getundeliveredcontent" -> Command.GetUndeliveredContentCommand
                            else -> throw ChallengeFailure.EngageUnknownException("Unknown command: $command")
                        }
                    }
                } ?: run {
                    // Reached when the body or its commands list is null.
                    L.i("Commands in response was null. Returning empty list")

                    emptyList<Command>()
                }
            }

            else -> {
                // The value logged in parentheses is also the exception's second argument.
                L.e("(${response.a.i}) Commands could not be fetched.\n ${response.c?.string()}")
                val message: String = response.a.h
                L.e(message)
                throw ChallengeFailure.CommandsFetchException(message, response.a.i)
            }
        }
    }

    constructor(contactDao: AppContactDao) : this(contactDao, 2)
    /**
     * Char.isDigit also keeps non-ASCII digits; "+1 (212) 555-0100" gives "12125550100".
     */
    fun digitsOnly(value: String): String {
        return value.filter { it.isDigit() }
    }

    constructor(contactArgs: ContactQueryArgs) : this(contactArgs, 1)
    constructor(cfg: androidx.databinding.a) : this(cfg, 0)
    /**
     * Type 3 makes start initialize remote config; start never reads this target.
     */
    constructor(crashMarkerFile: CrashMarkerFile) : this(crashMarkerFile, 3)
    constructor(commandsDTO: CommandsDTO) : this(commandsDTO, 5)
    constructor() : this(null, 6)
    /**
     * The view's overlay, not the view itself, becomes target.
     */
    constructor(oauthListeningDrawable: View) : this(oauthListeningDrawable.overlay, 7)
}
