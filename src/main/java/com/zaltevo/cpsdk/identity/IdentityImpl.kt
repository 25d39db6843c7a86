/*
 * Bridges the identity use cases to callback-style callers. fetchIdentity launches a one-shot
 * coroutine, reports a single result or error, and returns nothing the caller can cancel.
 * updateIdentity launches a coroutine that keeps collecting the observe flow, forwards each
 * non-null value, and returns its Job so the caller decides how long updates last.
 */
package com.zaltevo.cpsdk.identity

import com.zaltevo.cccf.usecase.identity.GetIdentityUseCase
import com.zaltevo.cccf.usecase.identity.ObserveIdentityUseCase
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the identity use cases in [scope] and reports results and errors on the main dispatcher.
 */
class IdentityImpl(
    private val getIdentityUseCase: GetIdentityUseCase,
    private val observeIdentityUseCase: ObserveIdentityUseCase,
    private val scope: CoroutineScope
) : IdentityRepository() {
    override fun fetchIdentity(
        phoneNumber: String,
        callback: Callback<IdentityInfo, Throwable>
    ) {
        scope.launch {
            try {
                val result = getIdentityUseCase.execute(phoneNumber)
                withContext(Dispatchers.Main) {
                    callback.onSuccess(result)
                }
            } catch (error: Throwable) {
                // The catch also covers an exception thrown by callback.onSuccess, so a failure
                // inside the caller's own success handler is reported back through onError.
                withContext(Dispatchers.Main) {
                    callback.onError(error)
                }
            }
        }
    }

    override fun updateIdentity(
        phoneNumber: String,
        callback: Callback<IdentityInfo, Throwable>
    ): Job {
        return scope.launch {
            try {
                // Collection lasts until the flow completes, fails or the returned job is cancelled.
                observeIdentityUseCase.execute(phoneNumber)
                    .collect(object : FlowCollector<IdentityInfo?> {
                        override suspend fun emit(value: IdentityInfo?) {
                            // Null emissions are skipped without notifying the callback, so
                            // collection goes on and the callback only ever receives non-null
                            // identities.
                            if (value == null) return
                            withContext(Dispatchers.Main) {
                                callback.onSuccess(value)
                            }
                        }
                    })
            } catch (error: Throwable) {
                // Any failure from the flow or from onSuccess ends collection, so after onError
                // this job delivers no further updates.
                withContext(Dispatchers.Main) {
                    callback.onError(error)
                }
            }
        }
    }
}
