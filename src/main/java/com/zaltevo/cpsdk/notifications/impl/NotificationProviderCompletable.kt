/*
 * Copies the operator and use case from an incoming provider onto the wrapped provider.
 */
package com.zaltevo.cpsdk.notifications.impl

import com.zaltevo.cccf_models.provider.notification.NotificationProvider
import com.zaltevo.cpsdk.notifications.NotificationProviderManager

class NotificationProviderCompletable(private val provider: NotificationProvider) : NotificationProviderManager() {

    override fun g(insertSource: NotificationProvider) {

        // copy the incoming operator types onto the provider
        val operator = insertSource.apiAdapter ?: throw Exception("Notification Operator required")
        // The null check throws before either assignment, so a rejected source leaves the wrapped
        // provider unchanged.
        provider.apiAdapter = operator
        provider.notificationUseCase = insertSource.notificationUseCase
    }
}
