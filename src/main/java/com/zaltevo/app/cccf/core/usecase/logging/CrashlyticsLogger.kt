/*
 * Sends each log call's message to the Crashlytics log, whatever its priority or tag, and records
 * an attached throwable as a non-fatal exception.
 */
package com.zaltevo.app.cccf.core.usecase.logging

import com.zaltevo.cccf_models.provider.log.LogWriter
import com.zaltevo.logr.trees.LogPriority
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsLogger : LogWriter {
    override fun log(priority: LogPriority, tag: String?, message: String, throwable: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(message)
        throwable?.run { crashlytics.recordException(this) }
    }
}
