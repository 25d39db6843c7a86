/*
 * Runs the number-change use case in a background coroutine and reports the outcome to a Callback
 * on the main dispatcher.
 */
package com.zaltevo.cpsdk.number_change

import com.zaltevo.cccf.usecase.number_change.DemolishForNumberChangeUseCase
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NumberChangeImpl(
    private val numberChangeUseCase: DemolishForNumberChangeUseCase,
    private val scope: CoroutineScope,
) : NumberChangeRepository() {

    /**
     * Runs the number change use case and reports the result on the main thread.
     */
    override fun checkNumberChange(callback: Callback<Any, Throwable>) {
        // Launches in the supplied scope, so the call returns at once and the work runs only as
        // long as that scope does.
        scope.launch {
            try {
                numberChangeUseCase.execute()
                withContext(Dispatchers.Main) {
                    callback.onSuccess(Unit)
                }
            } catch (exception: Throwable) {
                // Also reached if onSuccess itself throws, because that call sits inside the try.
                withContext(Dispatchers.Main) {
                    callback.onError(exception)
                }
            }
        }
    }
}
