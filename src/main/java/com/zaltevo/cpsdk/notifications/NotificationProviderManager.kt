package com.zaltevo.cpsdk.notifications

import com.zaltevo.cccf_models.provider.notification.NotificationProvider

/**
 * The notification provider manager that App.setupListeners() hands the notification provider
 * ([g]). The tree names it io.reactivex.c, a name the offender parser's base already holds.
 */
abstract class NotificationProviderManager {
    abstract fun g(insertSource: NotificationProvider)
}
