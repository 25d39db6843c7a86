/*
 * Logs a failure to load call logs and publishes it through the view model's error value, for
 * observers of that value.
 */
package com.zaltevo.app.cccf.main_flow.activity

import com.zaltevo.logr.Logger

class CallLogErrorHandler(private val viewModel: CallLogViewModel) {
    fun handle(error: Throwable) {
        Logger.error(error, "Ran into error getting call logs")
        viewModel.error.value = error
    }
}
