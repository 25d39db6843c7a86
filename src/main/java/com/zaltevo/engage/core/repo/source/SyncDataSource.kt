package com.zaltevo.engage.core.repo.source

import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.engage.core.domain.model.ChallengeFailure as Failure
import com.zaltevo.engage.core.domain.model.Command
import java.net.SocketTimeoutException

/**
 * Data source to fetch sync data
 */
class SyncDataSource(
    private val syncUseCase: ApiTaskDispatcher
) {
    /** What the dispatcher was built with (the content push keeps the store here). */
    fun getSyncUseCase(): Any? = syncUseCase.target

    /**
     * Timeouts become EngageTimeoutException; every other throwable, Failure subtypes included,
     * becomes EngageUnknownException.
     */
    fun fetchSyncData(token: String, timezone: String): List<Command> {

        return try {

            syncUseCase.fetchCommands(token, timezone)

        } catch (e: SocketTimeoutException) {

            throw Failure.EngageTimeoutException(e.message)

        } catch (e: Throwable) {

            throw Failure.EngageUnknownException(e.message)

        }
    }
}
