package com.zaltevo.engage.core.util

import android.content.Context

/** Small helpers over the context, the clock and the process's flags. */
object ContextHelper {
    /** A flag of the process (a system property such as log.tag.enable_debug_logs). */
    fun getBoolean(key: String, default: Boolean): Boolean =
        System.getProperty(key)?.toBoolean() ?: default

    fun getApiKey(context: Context): String = EngageStorage.getApiKey(context)

    fun getAppName(context: Context): CharSequence =
        context.applicationInfo.loadLabel(context.packageManager)

    fun now(): Long = System.currentTimeMillis()
}
