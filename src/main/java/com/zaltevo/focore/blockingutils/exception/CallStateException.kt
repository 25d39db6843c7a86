package com.zaltevo.focore.blockingutils.exception

/**
 * Thrown when the call is not in the state an action requires.
 */
class CallStateException : Exception()
