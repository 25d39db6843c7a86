/*
 * Contract for reading the config, device id and extra metadata, and for setting the cleanup
 * interval.
 */
package com.zaltevo.engage.core.config

import android.content.Context

interface AppParams {
    fun getEngageConfig(): EngageConfig?
    fun getDeviceId(context: Context): String?
    fun getExtraMetadata(key: String): Any?
    fun setCleanupWorkerTimeInterval(timeInMin: Int): Int
}
