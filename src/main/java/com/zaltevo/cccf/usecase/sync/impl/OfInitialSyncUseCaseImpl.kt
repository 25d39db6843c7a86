/*
 * Runs a one-off setup sequence on the IO dispatcher. Call-log import starts in one child
 * coroutine. Category setup followed by a Drive backup restore starts in a second child coroutine.
 * While those run, the parent body issues Firebase Messaging topic calls, clears data for a number
 * change, counts contacts and posts the count as an analytics event. Because everything sits
 * inside withContext, execute returns only after both children finish. A failure outside the
 * caught sections cancels the rest of the work.
 */
package com.zaltevo.cccf.usecase.sync.impl

import android.provider.ContactsContract
import com.zaltevo.app.cccf.core.usecase.google_drive.DriveFileSource
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveServiceFactory
import com.zaltevo.app.cccf.core.usecase.notification.impl.ResourceHolder
import com.zaltevo.app.cccf.core.usecase.remote_config.TaskCompletionHandler
import com.zaltevo.cccf.usecase.calllog.ImportNativeCallLogsUseCase
import com.zaltevo.cccf.usecase.category_settings.OfSetupCategoryDatabaseUseCase
import com.zaltevo.cccf.usecase.drive_backup.DriveBackupRestorer
import com.zaltevo.cccf.usecase.firebase.impl.FirebaseConfigBinding
import com.zaltevo.cccf.usecase.firebase.impl.FirebaseConfigHolder
import com.zaltevo.cccf.usecase.firebase.impl.TopicSubscriptionListener
import com.zaltevo.cccf.usecase.number_change.ClearForNumberChangeUseCase
import com.zaltevo.cccf.usecase.sync.OfInitialSyncUseCase
import com.zaltevo.cccf_models.provider.backup_restore.BackupRestoreConfig
import com.zaltevo.focore.analytics_core.AnalyticsBus
import com.zaltevo.focore.analytics_core.AnalyticsEvent
import com.zaltevo.focore.commonandroid.util.Permission
import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * contactsSource is used only for its Context, which the permission check and the contacts query
 * both need; firebaseConfig and remoteConfig each expose a deviceConfig.
 */
class OfInitialSyncUseCaseImpl(

    private val categorySettings: OfSetupCategoryDatabaseUseCase,
    private val firebaseConfig: FirebaseConfigHolder,
    private val contactsSource: ResourceHolder,
    private val callLogSyncer: ImportNativeCallLogsUseCase,
    private val remoteConfig: FirebaseConfigBinding,
    private val numberChange: ClearForNumberChangeUseCase,
    private val driveBackup: DriveBackupRestorer,

    private val restoreProvider: BackupRestoreConfig
): OfInitialSyncUseCase {
    override suspend fun execute() {
        withContext(Dispatchers.IO) {
            launch { callLogSyncer.importNativeCallLogs() }
            launch {
                // Category setup runs in the same coroutine as the restore, so it always finishes
                // before the restore starts.
                categorySettings.execute()

                try {
                    val driveSource = restoreProvider.driveBackup
                    // uriString stays null when there is no Drive backup config or when
                    // hasDriveScope() is not exactly true; a false or null result leads to the
                    // warning branch.
                    val uriString = if (driveSource != null) {
                        when {
                            (driveSource.fileStore as DriveServiceFactory).hasDriveScope() == true -> (driveSource.fileName as DriveFileSource).execute()
                            else -> {
                                Logger2.warn("Drive Access not provided or not Signed into Google Account, Abort Restore")
                                null
                            }
                        }
                    } else {
                        null
                    }
                    // This call runs on every path that reaches it, including when uriString is
                    // null.
                    driveBackup.execute(uriString)
                } catch (error: Throwable) {
                    // Rethrowing cancellation keeps scope cancellation working. Any other
                    // throwable, such as a failed cast above, is only logged.
                    if (error is CancellationException) throw error
                    // Restore failures are logged and do not fail the sync.
                    Logger2.error("Error restoring backup during initial sync: $error")
                }
            }

            firebaseConfig.deviceConfig.isProd

            try {
                // subscribeToTopic returns a Task and the listener receives its outcome later, so
                // this catch only sees errors thrown synchronously.
                FirebaseMessaging.getInstance().subscribeToTopic("offenders-android")
                    .addOnCompleteListener(TopicSubscriptionListener("offenders-android"))

            } catch (error: Throwable) {
                Logger2.error("Error subscribing to Firebase topic: $error")
            }

            // The prod flag selects which topic to leave; for example, isProd false unsubscribes
            // from "remote-config-fnf-android".
            val remoteConfigTopic = if (remoteConfig.deviceConfig.isProd) {
                "remote-config-prod-android"
            } else {
                "remote-config-fnf-android"
            }
            try {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(remoteConfigTopic)
                    .addOnCompleteListener(TaskCompletionHandler(remoteConfigTopic, 2) as OnCompleteListener<Void>)
            } catch (error: Throwable) {
                Logger2.error("Error unsubscribing to Firebase topic: $error")
            }

            // This runs once the topic calls are issued, not once they complete, and it runs
            // concurrently with both launched children.
            numberChange.execute()

            // Without contacts permission the count is 0, and the analytics event is still posted.
            val numberOfContacts = if (!Permission.ReadContact.isGranted(contactsSource.context)) {
                Logger2.error("Contact permission not granted. ")
                0
            } else {
                // With no selection, the query returns every phone data row, projecting only the
                // normalized number and data13.
                contactsSource.context.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf(
                        ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                        "data13"
                    ),
                    null,
                    null,
                    null
                )?.use { cursor ->
                    val numberCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER)
                    val accountCol = cursor.getColumnIndex("data13")
                    var count = 0
                    while (cursor.moveToNext()) {
                        val accountType = cursor.getString(accountCol)
                        // Rows whose data13 equals "app_created" are skipped before the number is
                        // checked.
                        if (accountType == "app_created") continue
                        val number = cursor.getString(numberCol)
                        // Only entries without a normalized number are counted
                        if (number != null) continue
                        // For example, rows (app_created, null), (other, "+15550100") and (other,
                        // null) give a count of 1.
                        count++
                    }
                    // use closes the cursor after this count is returned.
                    count
                } ?: run {
                    // A null cursor from the query is logged and counts as 0.
                    Logger2.error("Failed to create contact cursor.")
                    0
                }
            }
            // The count is sent under the key "number". A 0 here can also mean missing permission
            // or a null cursor.
            val properties = mapOf("number" to numberOfContacts)
            val event = AnalyticsEvent("contacts_non_10digit", properties, 17)
            AnalyticsBus.post(event)
        }
    }
}
