/*
 * Holds process-wide state in a companion object: a coroutine scope tied to the process lifecycle,
 * provider instances created when the companion is first used, and nullable dependency containers.
 * The containers start as null and must be assigned before getComponent is called.
 */
package com.zaltevo.cccf.app

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zaltevo.cccf.di.components.BaseComponent
import com.zaltevo.cccf.di.components.ScopedComponent
import com.zaltevo.cccf_models.provider.backup_restore.BackupRestoreConfig
import com.zaltevo.cccf_models.provider.call_center.CallCenterPager
import com.zaltevo.cccf_models.provider.notification.NotificationProvider

public abstract class CCCFApp {

    companion object {

        // API ---------------------------------
        val processLifecycle: LifecycleCoroutineScope

        // CALL CENTER
        val callCenterProvider = CallCenterPager()

        // NOTIFICATIONS
        val notificationProvider = NotificationProvider()
        val backupRestoreProvider = BackupRestoreConfig()

        // COMPONENTS ----------------
        // CCCF COMPONENT -----------------------
        var component: BaseComponent? = null
        /**
         * Java callers see this as requireComponent; it throws until component has been set and
         * never creates one itself.
         */
        @JvmName("requireComponent")
        fun getComponent(): BaseComponent =
            component ?: throw Exception("CCCF not initialized")

        // COMPONENT IMPL ----------
        // Implements dependency container
        var componentImpl: ScopedComponent? = null
        /**
         * Runs on the companion's first use, so the scope is bound to the process lifecycle from
         * then on.
         */
        init {
            processLifecycle = ProcessLifecycleOwner.get().lifecycleScope
        }
    }
}
