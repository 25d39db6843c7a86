/*
 * Acts as a function that turns an UnregisterResult into one callback on the unregistration
 * handler; both the success and the failure callbacks receive the result's number.
 */
package com.zaltevo.engage.core

import com.zaltevo.engage.core.challenge.EngageUnregistrationError
import com.zaltevo.engage.core.challenge.EngageUnregistrationHandler
import com.zaltevo.engage.core.domain.usecase.UnregisterNumberUseCase.UnregisterResult

/**
 * Maps the unregistration use case result to the handler's callbacks
 */
internal class UnregistrationResultHandler(
    private val unregistrationHandler: EngageUnregistrationHandler,
    private val controller: EngageController
) : (UnregisterResult) -> Unit {

    override fun invoke(response: UnregisterResult) {
        // Failure mapping: NotRegistered gives NOT_REGISTERED, UnregisterRetryable gives
        // NETWORK_FAILURE, UnregisterNotAllowed gives TIMEOUT, UnregisterFailed gives
        // INTERNAL_ERROR, and any other subtype gives UNKNOWN.
        when (response) {
            is UnregisterResult.Unregistered ->
                unregistrationHandler.onUnregistrationSuccess(response.number)
            else ->
                unregistrationHandler.onUnregistrationFailure(
                    response.number,
                    when (response) {
                        is UnregisterResult.NotRegistered -> EngageUnregistrationError.NOT_REGISTERED
                        is UnregisterResult.UnregisterRetryable -> EngageUnregistrationError.NETWORK_FAILURE
                        is UnregisterResult.UnregisterNotAllowed -> EngageUnregistrationError.TIMEOUT
                        is UnregisterResult.UnregisterFailed -> EngageUnregistrationError.INTERNAL_ERROR
                        else -> EngageUnregistrationError.UNKNOWN
                    })
        }
    }
}
