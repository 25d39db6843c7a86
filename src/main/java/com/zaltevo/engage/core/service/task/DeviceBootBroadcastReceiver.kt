/*
 * Handles the boot-completed broadcast by creating the ServiceLocator boot launcher on first use
 * and calling it with the receiving context. Other actions and a null intent are only logged.
 */
package com.zaltevo.engage.core.service.task

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.q
import com.zaltevo.engage.core.config.EngageAppParams
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.util.log.L

class DeviceBootBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            L.d("intent received and it is null")
        } else {
            try {
                if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
                    L.d("Boot completed, starting the clean up task again")
                    if (ServiceLocator.bootTaskLauncher == null) {
                        ServiceLocator.bootTaskLauncher = q(EngageAppParams)
                    }
                    ServiceLocator.bootTaskLauncher!!.b(context)
                } else {
                    L.d("action is not correct, received ${intent.action}")
                }
            } catch (exception: NullPointerException) {
                L.e(exception)
            }
        }
    }
}
