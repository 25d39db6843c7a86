/*
 * Holds an optional subscriber settings object, exposed to Java as a plain field. Only the
 * three-argument constructor sets it; the storage-helper constructor leaves it null.
 */
package com.zaltevo.cccf.usecase.file_util.sdk_file

import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile
import com.zaltevo.cccf.usecase.file_util.util.FileStorageHelper
import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettings
import com.zaltevo.cccf_models.provider.notification.NotificationProvider

class SdkFileProvider {

    @JvmField
    var subscriberSettings: Any? = null

    /**
     * Builds an instance whose subscriberSettings stays null.
     */
    constructor(fileStorageHelper: FileStorageHelper)

    constructor(
        subscriberSettings: SubscriberSettings,
        crashMarkerFile: CrashMarkerFile,
        notificationProvider: NotificationProvider
    ) {
        this.subscriberSettings = subscriberSettings
    }
}
