/*
 * Contract for a cleanup pass over stored call-log entries, run synchronously.
 */
package com.zaltevo.cccf.usecase.calllog

interface CallLogCleaner {
    fun cleanUp()
}
