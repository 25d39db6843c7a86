package com.zaltevo.engage.core.domain.repo


import android.content.Context

/**
 * The push token: kept on the device and registered with the server; PushTokenRepository
 * implements it.
 */
interface TokenRepository {
    fun loadToken(context: Context): String?

    fun getPushToken(context: Context): String?

    fun refreshToken(
        context: Context,
        token: String,
        hasPermissions: Boolean,
        permissionDetails: Int,
        apiKey: String,
        extraId: String,
        isTokenRefresh: Boolean,
        storeValues: Boolean,
    )
}
