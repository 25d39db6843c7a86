package com.zaltevo.engage.core.repo

import android.content.Context

/**
 * The stored api key and push token of the SDK; EngageStorage implements it.
 */
interface DeviceInfoProvider {
    fun getApiKey(context: Context): String
    fun getToken(context: Context): String?
    fun saveApiKey(context: Context, apiKey: String?)
}
