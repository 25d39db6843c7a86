/*
 * Backs a SettingsManager boolean setting with the subscriber use case, reading and writing its
 * subscribed flag directly.
 */
package com.zaltevo.cpsdk.settings

import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettings
import kotlinx.coroutines.CoroutineScope

class SubscriberSettingsStore(
    private val settingsUseCase: SubscriberSettings,
    private val dispatcher: CoroutineScope
) : SettingsManager() {

    override fun getSetting(): Boolean = settingsUseCase.isSubscribed()

    override fun setSetting(isEnabled: Boolean?) {
        // A null value counts as false, so clearing the setting unsubscribes.
        settingsUseCase.setSubscribed(isEnabled == true)
    }
}
