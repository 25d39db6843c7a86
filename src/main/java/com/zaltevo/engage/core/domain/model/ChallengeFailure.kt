package com.zaltevo.engage.core.domain.model

/**
 * A failed call to the engage server: the message and the HTTP status code the server answered
 * with (0 where there was no answer).
 */
sealed class ChallengeFailure(message: String?, val serverCode: Int = 0) : Exception(message) {
    val statusCode: Int get() = serverCode
    val reason: String get() = javaClass.simpleName

    class CommandsFetchException(message: String?, code: Int = 0) : ChallengeFailure(message, code)
    class EngageTimeoutException(message: String?) : ChallengeFailure(message)
    class EngageUnknownException(message: String?, code: Int = 0) : ChallengeFailure(message, code)
    object Internal : ChallengeFailure("internal error")
    object Timeout : ChallengeFailure("timeout")
}
