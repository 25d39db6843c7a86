/*
 * Handles taps and action buttons on the app's notifications: it injects its dependencies, reads
 * the notification ID, an optional payload bundle and the intent action, then dispatches on the
 * action. Report and pressed actions open a screen built from the offender intent or the intro
 * screen. Unblock and allow submit a caller disposition for the payload's phone number on the
 * injected coroutine scope, then schedule a backup. Overlay actions open the system
 * overlay-permission page, and once dispatch returns the notification with the read ID is
 * cancelled.
 */
package com.zaltevo.app.cccf.receivers

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.lifecycle.j
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveWorkerCallback
import com.zaltevo.app.cccf.intro.base.IntroActivity
import com.zaltevo.app.cccf.main.MainActivityCallbacks
import com.zaltevo.app.cccf.main.OffenderHelper
import com.zaltevo.app.cccf.services.ReturnToAppService
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.blocking.ktx.sendDisposition
import com.zaltevo.logr.Logger2
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NotificationReceiver : BroadcastReceiver() {

    /**
     * These lateinit fields are filled by the inject call in onReceive, so nothing may read them
     * before that call succeeds.
     */
    @Inject
    lateinit var mainActivityIntentFactory: MainActivityCallbacks

    @Inject
    lateinit var cpsdkBlocking: CpBlockingClient

    @Inject
    lateinit var scheduleDriveBackupWorkerUseCase: DriveWorkerCallback

    @Inject
    lateinit var coroutineScope: CoroutineScope

    override fun onReceive(context: Context?, intent: Intent?) {
        // Both parameters are nullable in this override, and without either nothing can be
        // injected or started.
        if (intent == null || context == null) {
            Logger2.warn("Intent/Context is null, returning")
            return
        }

        try {
            (j.u(context, App::class.java) as App).component.inject(this)
        } catch (e: Throwable) {
            Logger2.error(e, "Failed to inject necessary dependencies")
            // Returning here matters because the branches below read lateinit fields, which would
            // throw if injection failed.
            return
        }

        // A missing ID defaults to -1, and that value is still passed to cancel at the end.
        val id = intent.getIntExtra("com.eldevex.android.notif_id", -1)
        // Report, unblock and allow run only inside payload?.let, so they do nothing when the
        // payload is absent.
        val payload =
            if (intent.hasExtra("com.eldevex.android.notif_notification_payload"))
                intent.extras?.get("com.eldevex.android.notif_notification_payload") as Bundle?
            else null
        val action = intent.action
        Logger2.info("Received action ($action) for notification with ID: $id")

        // A null action becomes an empty string, which matches no branch and falls through to the
        // logging else branch.
        when (action ?: "") {
            "com.eldevex.android.notif_action_report" -> payload?.let {
                (mainActivityIntentFactory as OffenderHelper).createOffenderIntent().apply {
                    putExtra("com.eldevex.android.notif_notification_payload", it)
                    // NEW_TASK is needed to start an activity from a receiver context, and
                    // CLEAR_TOP clears any activities above an existing instance.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                }.also(context::startActivity)
            }
            "com.eldevex.android.notif_action_block" -> {
                // No action is taken for block
            }
            "com.eldevex.android.notif_action_unblock" -> payload?.let {
                // The submission runs asynchronously on the injected scope, so onReceive goes on
                // to cancel the notification before the submission finishes.
                coroutineScope.launch {
                    it.getString("phone_number")?.also { phoneNumber ->
                        try {
                            // A null disposition clears the caller's state, which the warning
                            // below calls unblock.
                            cpsdkBlocking.submitDisposition(phoneNumber, null)
                        } catch (ex: Exception) {
                            Logger2.warn("Error updating caller disposition to null (unblock) $ex")
                        }
                        // This runs even when the submission threw, because the catch only logs.
                        // It is skipped only when the payload has no phone number.
                        scheduleDriveBackupWorkerUseCase.run()
                    } ?: run {
                        Logger2.warn("Received notification payload with no phone number, aborting")
                    }
                }
            }
            "com.eldevex.android.notif_action_allow" -> payload?.let {
                coroutineScope.launch {
                    it.getString("phone_number")?.also { phoneNumber ->
                        try {
                            // Follows the same flow as unblock but records ALLOW for the number.
                            cpsdkBlocking.submitDisposition(phoneNumber, Disposition.ALLOW)
                        } catch (ex: Exception) {
                            Logger2.warn("Error updating caller disposition to Allow: $ex")
                        }
                        scheduleDriveBackupWorkerUseCase.run()
                    } ?: run {
                        Logger2.warn("Received notification payload with no phone number, aborting")
                    }
                }
            }
            "com.eldevex.android.notif_action_pressed" -> {
                // ID 1122 opens the overlay-permission page instead of a screen. Other IDs read an
                // extra that defaults to "unknown".
                if (id == 1122) {
                    openOverlayPermissionSettings(context)
                } else {
                    val extra = intent.getStringExtra("com.eldevex.android.notif_pressed_extra") ?: "unknown"
                    when (id) {
                        1101 -> {
                            // For IDs 1101 and 1100, the return-to-app service is stopped before
                            // the screen opens, and the ID is passed on as request_from.
                            ReturnToAppService.stopReturnToApp(context)
                            Intent(context, IntroActivity::class.java).apply {
                                putExtra("request_from", id)
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                            }.also(context::startActivity)
                        }
                        1100 -> {
                            ReturnToAppService.stopReturnToApp(context)
                            (mainActivityIntentFactory as OffenderHelper).createOffenderIntent().apply {
                                putExtra("request_from", id)
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                            }.also(context::startActivity)
                        }
                        else -> {
                            (mainActivityIntentFactory as OffenderHelper).createOffenderIntent().apply {
                                // Any other ID forwards the pressed extra, for example "unknown"
                                // when the intent carried none.
                                putExtra("com.eldevex.android.notif_action_pressed", extra)
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                            }.also(context::startActivity)
                        }
                    }
                }
            }
            "com.eldevex.android.notif_action_go_to_setting" -> {
                openOverlayPermissionSettings(context)
            }
            else -> Logger2.info("Unknown notification action detected: $action")
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Runs for every action that gets past injection, including block and unknown actions, so
        // the tapped notification is dismissed.
        notificationManager.cancel(id)
    }

    /**
     * Uses ACTION_MANAGE_OVERLAY_PERMISSION with a package: URI built from this app's package
     * name, so the settings page opens on this app's entry.
     */
    fun openOverlayPermissionSettings(context: Context) {
        Logger2.info("Launching settings page.")
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${context.applicationContext.packageName}")
        ).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }

        // The page is started from the application context, which is why the NEW_TASK flag set
        // above is needed.
        context.applicationContext.startActivity(intent)
    }
}
