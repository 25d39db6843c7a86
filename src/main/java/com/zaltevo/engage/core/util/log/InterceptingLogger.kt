/*
 * Logger3 backend that hands messages passing its level filter to an app-supplied interceptor
 * instead of logcat. Every call is posted to the main thread through a Handler, so the interceptor
 * runs there in posting order, never on the logging thread. Tags are dropped and null messages
 * become a placeholder.
 */
package com.zaltevo.engage.core.util.log

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.zaltevo.engage.core.IEngageLoggingInterceptor

internal class InterceptingLogger(val interceptor: IEngageLoggingInterceptor)
    : Logger3 {

    /**
     * Lowest Android priority passed on; at the default VERBOSE (2) everything passes, while at
     * WARN (5) info (4) and debug (3) are skipped.
     */
    @JvmField
    var level = Log.VERBOSE

    private val defaultMessage = "null_log_message"

    private val handler = Handler(Looper.getMainLooper())

    override fun getLevel(): Int {
        return level
    }

    override fun setLevel(level: Int) {
        this.level = level
    }

    override fun info(message: String?, tag: String?) {
        if(level <= Log.INFO){
            postMessage(message ?: defaultMessage, Log.INFO)
        }
    }

    override fun debug(message: String?, tag: String?) {
        if(level <= Log.DEBUG){
            postMessage(message ?: defaultMessage, Log.DEBUG)
        }

    }

    override fun error(message: String?, tr: Throwable?, tag: String?) {
        if(level <= Log.ERROR){
            // With a null message the placeholder is joined to the throwable's message, e.g.
            // "null_log_message" plus "timeout" gives "null_log_messagetimeout", and a null
            // throwable adds "null".
            postMessage(
                message ?: (defaultMessage + tr?.message),
                Log.ERROR
            )
        }
    }

    override fun warn(message: String?, tag: String?) {
        if(level <= Log.WARN){
            postMessage(message ?: defaultMessage, Log.WARN)
        }
    }

    override fun verbose(message: String?, tag: String?) {
        if(level <= Log.VERBOSE){
            postMessage(message ?: defaultMessage, Log.VERBOSE)
        }
    }

    /**
     * Only the throwable's message is passed on, never its stack trace.
     */
    override fun logException(tr: Throwable?, tag: String?) {
        if(level <= Log.ERROR){
            val message = tr?.message ?: "no exception message"
            handler.post(InterceptorTask(this, message, Log.ERROR))
        }
    }

    private fun postMessage(message: String, level: Int){
        handler.post(InterceptorTask(this, message, level))
    }

}
