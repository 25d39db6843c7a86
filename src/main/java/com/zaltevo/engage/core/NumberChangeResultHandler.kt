/*
 * Acts as a function that turns a NumberChangeResponse into exactly one callback on the number
 * change handler: success for NumberChangeSuccess, otherwise failure with an
 * EngageNumberChangeError chosen by the response subtype.
 */
package com.zaltevo.engage.core

import com.zaltevo.engage.core.challenge.EngageNumberChangeError
import com.zaltevo.engage.core.challenge.EngageNumberChangeHandler
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.usecase.ChangeNumberUseCase.NumberChangeResponse

/**
 * Maps the number change use case result to the handler's callbacks
 */
internal class NumberChangeResultHandler(
    private val numberChangeHandler: EngageNumberChangeHandler,
    private val controller: EngageController
) : (NumberChangeResponse) -> Unit {

    /**
     * Mapping: AlreadyRegistered gives NEW_NUMBER_ALREADY_REGISTERED, OldNumberNotRegistered gives
     * OLD_NUMBER_NOT_REGISTERED, NumberChangeInternalError gives INTERNAL_ERROR, and
     * NumberChangeFailure is split by its error. For example, a Timeout error gives TIMEOUT and an
     * Internal error gives INTERNAL_ERROR, while any other error or unlisted subtype falls to
     * UNKNOWN.
     */
    override fun invoke(response: NumberChangeResponse) {
        when (response) {
            // Compared by equality against the NumberChangeSuccess value rather than by type.
            NumberChangeResponse.NumberChangeSuccess -> {
                numberChangeHandler.onNumberChangeSuccess()
            }

            else -> numberChangeHandler.onNumberChangeFailure(
                when (response) {
                    is NumberChangeResponse.AlreadyRegistered ->
                        EngageNumberChangeError.NEW_NUMBER_ALREADY_REGISTERED
                    is NumberChangeResponse.OldNumberNotRegistered ->
                        EngageNumberChangeError.OLD_NUMBER_NOT_REGISTERED
                    is NumberChangeResponse.NumberChangeInternalError ->
                        EngageNumberChangeError.INTERNAL_ERROR
                    is NumberChangeResponse.NumberChangeFailure -> when (response.error) {
                        is ChallengeFailure.Timeout -> EngageNumberChangeError.TIMEOUT
                        is ChallengeFailure.Internal -> EngageNumberChangeError.INTERNAL_ERROR
                        else -> EngageNumberChangeError.UNKNOWN
                    }
                    else -> EngageNumberChangeError.UNKNOWN
                })
        }
    }
}
