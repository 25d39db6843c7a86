package com.zaltevo.engage.core

/** Receives the SDK's log messages in place of logcat, with their android.util.Log level. */
interface IEngageLoggingInterceptor {
    fun intercept(message: String, level: Int)
}
