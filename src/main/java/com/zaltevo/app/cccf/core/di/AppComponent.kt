/*
 * Declares the entry points of the root injection graph. The builder methods open child graphs
 * that are each created from an activity. The inject overloads fill the fields of the application,
 * services, workers and notification receiver, and each overload is chosen by the static type of
 * its argument. Callers must build the component before they call any of these methods.
 */
package com.zaltevo.app.cccf.core.di

import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveBackupWorker
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveRestoreWorker
import com.zaltevo.app.cccf.receivers.NotificationReceiver
import com.zaltevo.app.cccf.services.OverlayService
import com.zaltevo.app.cccf.services.ReturnToAppService
import com.zaltevo.app.cccf.services.call_center.CallCenterService

/**
 * A Dagger component for the root object in the application.
 */
interface AppComponent {
    //region Builders
    fun baseBuilder(): BaseInjector.Builder
    fun driveBuilder(): DriveSubcomponent.Builder
    fun notificationBuilder(): NotificationSubcomponent.Builder
    //endregion

    //region Injectors
    fun inject(callCenterService: CallCenterService)
    /**
     * Workers, services and receivers are constructed outside the graph, so they get their
     * dependencies only by passing themselves here.
     */
    fun inject(backupWorker: DriveBackupWorker)
    fun inject(restoreWorker: DriveRestoreWorker)
    fun inject(app: App)
    fun inject(overlayService: OverlayService)
    fun inject(receiver: NotificationReceiver)
    fun inject(service: ReturnToAppService)
    //endregion
}
