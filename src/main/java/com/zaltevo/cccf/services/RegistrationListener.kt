/*
 * Receives registration outcomes and retry-throttle updates, which RegistrationNotifier delivers
 * to each listener in its listeners set.
 */
package com.zaltevo.cccf.services

import com.zaltevo.engage.core.challenge.EngageRegistrationError

interface RegistrationListener {
    fun onRegistrationSucceeded()
    fun onRegistrationFailed(error: EngageRegistrationError)
    fun onInitializationSucceeded()
    fun onRetryStateChanged(retryAllowed: Boolean, waitDurationInMillis: Long)
}
