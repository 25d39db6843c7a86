/*
 * Reports whether the app currently holds the contacts, call-log or phone-state permissions, each
 * by comparing checkSelfPermission with PERMISSION_GRANTED. Overlay drawing is a settings-level
 * grant, so it is asked of Settings.canDrawOverlays instead. Each result reflects the moment of
 * the call and is not cached.
 */
package com.zaltevo.engage.core.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings

import androidx.annotation.Keep

@Keep
object PermissionUtil {

    @JvmStatic
    fun canReadContacts(context: Context) = this.checkPermission(context, Manifest.permission.READ_CONTACTS)

    @JvmStatic
    fun canWriteContacts(context: Context) =
            this.checkPermission(
                    context,
                    Manifest.permission.WRITE_CONTACTS
            )

    @JvmStatic
    fun canReadCallLog(context: Context) = this.checkPermission(context, android.Manifest.permission.READ_CALL_LOG)

    @JvmStatic
    fun canShowOverlays(context: Context) = Settings.canDrawOverlays(context)

    @JvmStatic
    fun hasPhoneState(context: Context) = this.checkPermission(context, Manifest.permission.READ_PHONE_STATE)

    private fun checkPermission(context: Context, permission: String) =
            context.checkSelfPermission(permission) ==
                    PackageManager.PERMISSION_GRANTED
}
