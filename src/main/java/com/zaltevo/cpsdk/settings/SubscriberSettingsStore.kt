package com.zaltevo.cpsdk.settings

import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettings
import kotlinx.coroutines.CoroutineScope

class SubscriberSettingsStore(
    private val settingsUseCase: SubscriberSettings,
    private val dispatcher: CoroutineScope
) : SettingsManager<Boolean>() {

    /**
     * Not cached: every read and write goes straight to the use case.
     */
    override var value: Boolean
        get() = settingsUseCase.isSubscribed
        set(value) {
            settingsUseCase.isSubscribed = value
        }
}
