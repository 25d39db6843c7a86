/*
 * Implements UserRepository by reading stored values from AppPreferences and device facts from
 * Android's Settings, PackageManager and Build. The token checks read the "token" key with an
 * empty default, so an absent token counts as unregistered.
 */
package com.zaltevo.cccf.domain.user

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.logr.Logger2
import com.google.firebase.auth.FirebaseAuth
import javax.inject.Inject

class DeviceUserInfo @Inject constructor(
    val preferences: AppPreferences,
    auth: FirebaseAuth,
    val context: Context
) : UserRepository {
    override fun isFeatureEnabled(): Boolean {
        return preferences.userAuthorized
    }

    /**
     * Returns an empty string rather than null when no token has been saved.
     */
    override fun getToken(): String {
        return preferences.service.getString("token", "")
    }

    override fun hasToken(): Boolean {
        // A token made only of spaces also counts as absent.
        return preferences.service.getString("token", "").isNotBlank()
    }

    /** Registered once the licence server's token is stored. */
    override fun isRegistered(): Boolean = hasToken()

    override fun getAndroidId(): String {
        // ANDROID_ID is read from the content resolver on every call and is not cached.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    override fun getFcmToken(): String {
        return preferences.fcmToken
    }

    override fun getAppPackageName(): String {
        return "com.example.android"
    }

    override fun getAppVersion(): String {
        return try {
            // Returns an empty string when versionName is null or the package lookup fails, and a
            // failed lookup is logged.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.e(e, "Unable to find package name")
            ""
        }
    }

    override fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    override fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    override fun getModel(): String {
        return Build.MODEL
    }
}
