/*
 * Mutable holder for an optional apiAdapter and notificationUseCase, both null until assigned.
 */
package com.zaltevo.cccf_models.provider.notification

import com.zaltevo.app.cccf.core.usecase.notification.impl.BlockedCallNotifier
import retrofit2.adapter.rxjava2.d

class NotificationProvider(
    var apiAdapter: d? = null,
    var notificationUseCase: BlockedCallNotifier? = null
)
