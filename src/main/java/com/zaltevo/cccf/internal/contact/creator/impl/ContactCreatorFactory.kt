package com.zaltevo.cccf.internal.contact.creator.impl

import android.content.Context
import androidx.transition.y
import com.zaltevo.app.cccf.core.usecase.notification.impl.ChannelHolder
import com.zaltevo.app.cccf.core.usecase.notification.impl.ContactsReverter
import com.zaltevo.app.cccf.core.usecase.notification.impl.NotificationUseCaseImpl
import com.zaltevo.cccf.usecase.app_contact.ContactObserver
import com.zaltevo.cccf.usecase.schedule_worker.ScheduleWorkerTask
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.google.firebase.platforminfo.c

/**
 * What ContactCreatorService needs to build a [DefaultContactCreator] for a caller, in that
 * creator's argument order (written from the service and SdkComponent's injector).
 */
class ContactCreatorFactory(
    val context: Context,
    val preferences: AppPreferences,
    val engageHelper: y,
    val platformInfo: c,
    val contactUseCase: ContactObserver,
    val imageLoader: ChannelHolder,
    val notificationHelper: ContactsReverter,
    val notificationUseCase: NotificationUseCaseImpl,
    val scheduleWorkerTask: ScheduleWorkerTask,
)
