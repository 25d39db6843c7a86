package com.zaltevo.focore.blockingutils.exception

/**
 * Thrown when an attempt to end a call fails.
 *
 * @property message the specific error message associated with this exception
 */
class BlockingException(message: String) : Exception(message)
