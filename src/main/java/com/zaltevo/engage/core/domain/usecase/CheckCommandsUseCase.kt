/*
 * Fetches pending server commands for the stored token and API key, acts on each one in list
 * order, and stashes one telemetry event per command. execute stops early when there is no token
 * or the API key is empty. Token refresh runs on the refresh use case's own executor, undelivered
 * content is fetched inline on the calling thread, and remote config work is posted to the main
 * looper.
 */
package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zaltevo.engage.core.challenge.ChallengeCallbackTask
import com.zaltevo.engage.core.config.EngageAppParams
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.model.Command
import com.zaltevo.engage.core.repo.CredentialStore
import com.zaltevo.engage.core.repo.source.SyncDataSource
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.EngageStorage
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.log.L
import java.util.UUID

internal class CheckCommandsUseCase(
        private val syncDataSource: SyncDataSource,
        private val refreshTokenUseCase: RefreshTokenUseCase,
        private val analyticsManager: IAnalyticsManager,
        private val tokenRepository: CredentialStore,
        private val callHomeUseCase: CallHomeUseCase
) : BatchUseCase<Any, Unit>(Globals.executor) {
    override fun execute(parameters: Any) {
        // parameters must be a Context and tokenRepository must be an EngageStorage, or these
        // casts throw ClassCastException.
        val context = parameters as Context
        L.v("Checking new commands..")

        val token = (tokenRepository as EngageStorage).getToken(context.applicationContext)
        val apiKey = (tokenRepository as EngageStorage).getApiKey(context.applicationContext)
        if (token == null) {
            L.d("Token is null. Skipping command check")
            return
        }
        if (apiKey.isEmpty()) {
            L.d("Api key is empty. Skipping command check")
            return
        }
        // Only ChallengeFailure is caught, including one thrown while handling commands, which
        // leaves the rest of the list unhandled. Other exceptions propagate to the caller.
        try {
            val commands: List<Command> = syncDataSource.fetchSyncData(token, apiKey)
            handleCommands(context, commands)
        } catch (pe: ChallengeFailure) {
            L.e(pe.message, pe)
        }
    }

    private fun handleCommands(context: Context, commands: List<Command>) {
        for (command in commands) {
            // This is read again for each command. Without a config, every command gets its own
            // random UUID, so events from one check do not share an id.
            val beaconId = EngageAppParams.getEngageConfig()?.beaconId ?: UUID.randomUUID().toString()
            when (command) {
                Command.RefreshTokenCommand -> {
                    L.v("Command - refresh token")
                    val params = RefreshTokenUseCase.RefreshTokenParams(context, null, true)
                    // The task runs on refreshTokenUseCase's executor with mode 1 and no second
                    // argument, so this loop does not wait for the refresh.
                    refreshTokenUseCase.executor.execute(ChallengeCallbackTask(
                            target = refreshTokenUseCase,
                            argument = params,
                            secondArgument = null,
                            mode = 1))

                    // Events are only stashed here; nothing in this class stores them.
                    analyticsManager.stashEvent(TelemetryEvent(beaconId, null, Event.EventCategory63.EventCategory63Status1()))
                }
                Command.GetUndeliveredContentCommand -> {
                    L.v("Command - undelivered content")
                    // This runs synchronously, so the remaining commands wait until it returns.
                    callHomeUseCase.execute(context)
                    analyticsManager.stashEvent(TelemetryEvent(beaconId, null, Event.EventCategory63.EventCategory63Status2()))
                }
                Command.GetRemoteConfigCommand -> {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(CommandTasks.remoteConfigTask)
                    analyticsManager.stashEvent(TelemetryEvent(beaconId, null, Event.EventCategory63.EventCategory63Status3()))
                }
                else -> {
                    L.v("Command - unknown command")
                    analyticsManager.stashEvent(TelemetryEvent(beaconId, null, Event.EventCategory63.EventCategory63Status4()))
                }
            }
        }
    }
}
