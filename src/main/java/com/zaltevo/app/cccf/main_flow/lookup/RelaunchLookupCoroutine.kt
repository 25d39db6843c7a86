/*
 * Reports a phone number as not spam through the repository, suspending until its completion
 * callback fires; failures are only logged, while cancellation is rethrown to the caller.
 */
package com.zaltevo.app.cccf.main_flow.lookup

import com.zaltevo.cpsdk.lookup.ktx.UnitCompletionCallback
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun relaunchLookupCoroutine(viewModel: LookupNumberViewModel, phoneNumber: String) {
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            viewModel.cpLookup.reportNotSpam(phoneNumber, UnitCompletionCallback(cont))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Logger2.error(e, "Couldn't notify re-lookup")
    }
}
