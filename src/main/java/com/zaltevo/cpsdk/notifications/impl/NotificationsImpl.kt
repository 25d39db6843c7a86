/*
 * Reads the subscriber flag synchronously and writes it on the given scope, reporting the outcome
 * to the caller's callback on the main dispatcher.
 */
package com.zaltevo.cpsdk.notifications.impl

import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettingsUpdater
import com.zaltevo.cpsdk.Callback
import com.zaltevo.cpsdk.notifications.NotificationSettings
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *  A [NotificationSettings] implementation used to toggle blocked call notification
 */
internal class NotificationsImpl(
        val settingsUseCase: SubscriberSettingsUpdater,
        private val dispatcher: CoroutineScope
) : NotificationSettings() {

    override fun isEnabled(): Boolean = settingsUseCase.isSubscriberFlag()


    override fun setEnabled(enabled: Boolean?, callback: Callback<Any, Throwable>) {
        dispatcher.launch {
            try {
                // A null enabled counts as false, so passing null turns the flag off.
                settingsUseCase.setSubscriberFlag(enabled == true)
                withContext(Dispatchers.Main) { callback.onSuccess(Any()) }
            } catch (error: Throwable) {
                Logger2.error(error, "Settings Blocked Notification")
                // A failure from the write is logged before being handed to onError on the main
                // dispatcher.
                withContext(Dispatchers.Main) { callback.onError(error) }
            }
        }
    }
}
