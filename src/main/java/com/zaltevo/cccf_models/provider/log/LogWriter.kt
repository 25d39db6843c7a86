/*
 * Contract for writing one log entry, where the tag and the throwable may be null.
 */
package com.zaltevo.cccf_models.provider.log

import com.zaltevo.logr.trees.LogPriority

interface LogWriter {
    fun log(logPriority: LogPriority, tag: String?, message: String, throwable: Throwable?)
}
