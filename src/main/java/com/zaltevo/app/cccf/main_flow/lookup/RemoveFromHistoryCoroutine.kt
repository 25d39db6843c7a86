/*
 * Reports a phone number as spam through the repository and suspends until its result callback
 * fires; failures are posted to the view model's error LiveData and cancellation is rethrown.
 */
package com.zaltevo.app.cccf.main_flow.lookup

import com.zaltevo.cpsdk.lookup.ktx.UnitResultCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun removeFromHistoryCoroutine(viewModel: LookupNumberViewModel, phoneNumber: String) {
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            viewModel.cpLookup.reportSpam(phoneNumber, UnitResultCallback(cont))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        viewModel.lookupError.postValue(e)
    }
}
