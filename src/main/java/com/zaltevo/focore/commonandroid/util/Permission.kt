/*
 * Maps a fixed set of runtime permissions to their manifest names and checks whether the app holds
 * each one.
 */
package com.zaltevo.focore.commonandroid.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

enum class Permission(val permissionName: String) {
    WriteContact(Manifest.permission.WRITE_CONTACTS),
    ReadContact(Manifest.permission.READ_CONTACTS),
    PhoneState(Manifest.permission.READ_PHONE_STATE),
    CallPhone(Manifest.permission.CALL_PHONE),
    AnswerCalls(Manifest.permission.ANSWER_PHONE_CALLS),
    ReadCallLog(Manifest.permission.READ_CALL_LOG),
    PostNotifications(Manifest.permission.POST_NOTIFICATIONS),
    ;

    /**
     * True only when checkSelfPermission reports PERMISSION_GRANTED for this context; the answer
     * holds only for the moment of the call.
     */
    fun isGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permissionName,
        ) == PackageManager.PERMISSION_GRANTED
    }
}
