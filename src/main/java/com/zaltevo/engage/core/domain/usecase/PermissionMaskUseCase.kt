/*
 * Packs the current permission state into an int bit mask, testing each permission independently
 * and OR-ing its flag in.
 */
package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import com.zaltevo.engage.core.util.PermissionUtil

open class PermissionMaskUseCase(private val permissionChecker: androidx.databinding.a) :
    io.reactivex.a<Context, Int>() {
    // Bit flags: 1 contacts, 2 call log, 4 phone state, 8 overlay
    override fun a(params: Context): Int {
        var mask = 0
        // The contacts bit needs both permissionChecker.c and write-contacts access; for example,
        // contacts and overlay granted with nothing else gives 1 or 8 = 9.
        if (permissionChecker.c(params) && PermissionUtil.canWriteContacts(params)) {
            mask = mask or 1
        }
        if (PermissionUtil.canReadCallLog(params)) {
            mask = mask or 2
        }
        if (PermissionUtil.hasPhoneState(params)) {
            mask = mask or 4
        }
        if (PermissionUtil.canShowOverlays(params)) {
            mask = mask or 8
        }
        return mask
    }
}
