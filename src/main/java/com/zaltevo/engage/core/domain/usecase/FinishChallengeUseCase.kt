/*
 * Hands a received challenge code to the ChallengeListener.
 */
package com.zaltevo.engage.core.domain.usecase

import com.zaltevo.engage.core.challenge.ChallengeListener
import com.zaltevo.engage.core.util.log.L

class FinishChallengeUseCase(private val challengeListener: ChallengeListener) : io.reactivex.a<Any, Any>() {
    class FinishChallengeParams(val code: String?)

    /**
     * parameters must be a FinishChallengeParams. A null code is only logged, and Unit is returned
     * either way.
     */
    override fun a(parameters: Any): Any {
        val params = parameters as FinishChallengeParams
        val code = params.code

        if (null != code) {
            challengeListener.onCodeReceived(code)
        } else {
            L.e("Can't finish registration due to null code")
        }
        return Unit
    }
}
