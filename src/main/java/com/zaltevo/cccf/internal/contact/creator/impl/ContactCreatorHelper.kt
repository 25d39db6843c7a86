package com.zaltevo.cccf.internal.contact.creator.impl

import android.content.Context
import androidx.transition.y
import com.zaltevo.app.cccf.core.usecase.notification.impl.ChannelHolder
import com.zaltevo.app.cccf.core.usecase.notification.impl.ContactsReverter
import com.zaltevo.app.cccf.core.usecase.notification.impl.NotificationUseCaseImpl
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.google.firebase.platforminfo.c

/**
 * The contact helpers of [ContactCreatorFactory] without the record and delete-schedule parts, as
 * SdkComponent's messaging-service injector builds them (written from that caller; nothing reads
 * it yet).
 */
class ContactCreatorHelper(
    val context: Context,
    val preferences: AppPreferences,
    val engageHelper: y,
    val platformInfo: c,
    val imageLoader: ChannelHolder,
    val notificationHelper: ContactsReverter,
    val notificationUseCase: NotificationUseCaseImpl,
)
