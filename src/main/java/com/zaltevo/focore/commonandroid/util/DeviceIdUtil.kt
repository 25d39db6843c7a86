/*
 * Builds a device identifier: getDeviceId prefers a hash of a DRM-provided id and falls back to
 * getAndroidId, so the format of its result depends on which path succeeded.
 */
package com.zaltevo.focore.commonandroid.util

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaDrm
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

@SuppressLint("HardwareIds")
fun getAndroidId(context: Context): String =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

// SHA-256 hex of the Widevine device unique id, falling back to the Android id
fun getDeviceId(context: Context): String {
    var deviceUniqueIdentifier: String? = null
    // This UUID selects the DRM scheme that MediaDrm opens; if the device lacks it, the
    // constructor throws and the fallback is used.
    val widevineUuid = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
    var wvDrm: MediaDrm? = null
    val deviceId: String?
    try {
        wvDrm = MediaDrm(widevineUuid)
        val widevineId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
        val md = MessageDigest.getInstance("SHA-256")
        md.update(widevineId)
        val digest = md.digest()
        // Each of the 32 digest bytes becomes two hex digits, giving 64 characters.
        deviceUniqueIdentifier = digest.joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        print(e.toString())
    } finally {
        // The session is freed after both success and failure; it stays null when the constructor
        // threw, hence the safe calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wvDrm?.close()
        } else {
            @Suppress("DEPRECATION")
            wvDrm?.release()
        }
    }
    deviceId = deviceUniqueIdentifier ?: getAndroidId(context)
    return deviceId
}
