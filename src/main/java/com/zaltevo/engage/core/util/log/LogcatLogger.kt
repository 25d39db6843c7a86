/*
 * Default Logger3 backend writing to logcat under the caller's tag, filtered by a mutable minimum
 * level. Info, warn, error and exceptions are written when the level allows, while debug and
 * verbose are discarded at every level.
 */
package com.zaltevo.engage.core.util.log

import android.util.Log

internal class LogcatLogger : Logger3 {

    /**
     * Lowest priority written; e.g. at ERROR (6) only error and logException reach logcat.
     */
    @JvmField
    var level = Log.VERBOSE

    override fun getLevel() : Int {
        return level
    }

    override fun setLevel(level: Int) {
        this.level = level
    }

    override fun info(message: String?, tag: String?) {
        if(level <= Log.INFO){
            Log.i(tag, message ?: "no message")
        }
    }

    override fun debug(message: String?, tag: String?) {
        // not written to logcat
    }

    override fun error(message: String?, tr: Throwable?, tag: String?) {
        if(level <= Log.ERROR){
            Log.e(tag, message ?: "no message", tr)
        }
    }

    override fun warn(message: String?, tag: String?) {
        if(level <= Log.WARN){
            Log.w(tag, message ?: "no message")
        }
    }

    override fun verbose(message: String?, tag: String?) {
        // not written to logcat
    }

    override fun logException(tr: Throwable?, tag: String?) {
        if(level <= Log.ERROR){
            // An empty message with the throwable makes logcat print its stack trace alone.
            Log.e(tag, "", tr)
        }
    }

}
