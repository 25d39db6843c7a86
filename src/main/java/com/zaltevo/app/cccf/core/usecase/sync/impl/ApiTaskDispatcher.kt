package com.zaltevo.app.cccf.core.usecase.sync.impl

import android.view.View
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.eldevex.android.R
import com.zaltevo.cccf.internal.settings.EnableLocalBlockingWorker
import com.zaltevo.cccf.usecase.remote_config.KillSwitchListener
import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.TimeUnit
import com.zaltevo.cccf.database.app_contact.AppContactDao
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgs
import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.model.Command
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.commands.CommandsDTO
import com.zaltevo.engage.core.network.commands.CommandsResponse
import com.zaltevo.engage.core.util.log.L
import java.io.IOException
import java.util.Locale

/**
 * Shared implementation whose behaviour is selected by [type]; [target] holds the object
 * the selected behaviour works on.
 */
open class ApiTaskDispatcher(var target: Any?, val type: Int) {

    constructor(workManager: WorkManager) : this(workManager, 4)
    // Its RemoteCall role over Firebase Auth internals is left out: nothing calls it.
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
                    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                    @Suppress("UNCHECKED_CAST")
                    (remoteConfig.fetchAndActivate() as Task<Any?>).addOnCompleteListener(KillSwitchListener(remoteConfig, this))
                } catch (t: Throwable) {
                    Logger2.instance.debug("Firebase RemoteConfig Init Error: $t")
                }
            }
            else -> {
                // ExistingWorkPolicy.REPLACE under the fixed name replaces any existing work of
                // that name rather than adding another.
                val workRequest = OneTimeWorkRequest.Builder(EnableLocalBlockingWorker::class.java)
                    .setInitialDelay(1L, TimeUnit.DAYS)
                    .build()
                (target as WorkManager).enqueueUniqueWork(
                    "cccfCallForwardingEnableWorker",
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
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
        val authHeader = ApiClient.bearerHeader(token)
        val response = (target as CommandsDTO)
            .getCommands(authHeader, version)
            .execute()

        return when (response.isSuccessful) {
            true -> {
                (response.body() as CommandsResponse?)?.let { commandsResponse ->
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
                L.e("(${response.code()}) Commands could not be fetched.\n ${response.errorBody()?.string()}")
                val message: String = response.message()
                L.e(message)
                throw ChallengeFailure.CommandsFetchException(message, response.code())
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
