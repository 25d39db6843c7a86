package com.zaltevo.cccf.di.components

import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettings

/**
 * The SDK graph as the workers reach it: the subscriber settings.
 */
interface ScopedComponent {
    fun subscriberSettingsUseCase(): SubscriberSettings
}
