/*
 * Contract for building a notification from text, a pressed extra and an optional integer.
 */
package com.zaltevo.app.cccf.core.usecase.notification

import android.app.Notification

interface NotificationUseCase {
    fun buildNotification(
        title: String,
        subTitle: String,
        pressedExtra: String,
        integer: Int? = null
    ): Notification
}
