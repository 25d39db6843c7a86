package com.zaltevo.engage.core.challenge

/** Told, on the main thread, how a number verification goes. */
interface EngageRegistrationHandler {
    fun onInitializationSuccess(userNumber: String?)
    fun onRegistrationSuccess(userNumber: String)
    fun onRegistrationFailure(userNumber: String?, error: EngageRegistrationError)
}

enum class EngageRegistrationError { INVALID_NUMBER, INVALID_CODE, RATE_LIMITED, TIMEOUT, INTERNAL_ERROR, UNKNOWN }

/** Told how unregistering a number went. */
interface EngageUnregistrationHandler {
    fun onUnregistrationSuccess(number: String)
    fun onUnregistrationFailure(number: String?, error: EngageUnregistrationError)
}

enum class EngageUnregistrationError { NOT_REGISTERED, NETWORK_FAILURE, TIMEOUT, INTERNAL_ERROR, UNKNOWN }

/** Told how a number change went. */
interface EngageNumberChangeHandler {
    fun onNumberChangeSuccess()
    fun onNumberChangeFailure(error: EngageNumberChangeError)
}

enum class EngageNumberChangeError {
    OLD_NUMBER_NOT_REGISTERED, NEW_NUMBER_ALREADY_REGISTERED, TIMEOUT, INTERNAL_ERROR, UNKNOWN
}
