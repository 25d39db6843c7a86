/*
 * Runs a foreground service that shows a draggable overlay card with a caller's name, formatted
 * number and category, taken from a LookupInfo in the start intent. onCreate injects dependencies
 * and posts the persistent notification. onStartCommand posts it again, parses the lookup and
 * fills the views on the main thread. hideOverlay hides the card and stops the service. Blocking
 * goes through BlockNumberCoroutine, which reads lookup and the injected blocking and backup
 * fields.
 */
package com.zaltevo.app.cccf.services.call_center

import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.j
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.base.ActionClickListener
import com.zaltevo.app.cccf.base.NavigationClickListener
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveWorkerCallback
import com.zaltevo.app.cccf.core.usecase.notification.NotificationUseCase
import com.zaltevo.app.cccf.intro.IntroClickListener
import com.zaltevo.app.cccf.intro.verification.VerificationMultiClickListener
import com.zaltevo.app.cccf.main.OffenderHelper
import com.zaltevo.app.cccf.services.DragTouchListener
import com.zaltevo.app.cccf.services.OverlayService
import com.zaltevo.app.cccf.widget.CategoryChip
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import com.zaltevo.cpsdk.blocking.BlockingManager
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import com.zaltevo.logr.Logger2
import com.eldevex.android.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Maintain and control a call center like UI overlayed over the system or calling app, controlling
 * responses and user input where appropriate.
 */
class CallCenterService : OverlayService() {

    @Inject
    lateinit var buildPersistentNotificationUseCase: NotificationUseCase

    /**
     * Run by BlockNumberCoroutine only after a block disposition has been sent.
     */
    @Inject
    lateinit var scheduleDriveBackupWorkerUseCase: DriveWorkerCallback

    @Inject
    lateinit var cpAnalytics: AnalyticsSink

    /**
     * Enabled and given block dispositions by BlockNumberCoroutine.
     */
    @Inject
    lateinit var cpBlocking: BlockingManager

    @Inject
    lateinit var mainActivityIntentFactory: OffenderHelper

    lateinit var callerCategory: CategoryChip
    private lateinit var callerName: TextView
    private lateinit var callerNumber: TextView

    /**
     * Replaced on every start command that carries a lookup, so blocking always acts on the most
     * recent caller passed in.
     */
    var lookup: LookupInfo? = null

    override fun createView(): View {
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val callCenterLayout = layoutInflater.inflate(R.layout.fragment_call_center, null, false)

        Logger2.channel.d("Enabling dragging on the view")
        // The whole card drags; its touches reach the service's gesture detector before any window
        // move.
        callCenterLayout.setOnTouchListener(DragTouchListener(this))

        // Every lookup below uses !!, so a layout missing any of these ids makes createView throw.
        callerName = callCenterLayout
            .findViewById<TextView>(R.id.call_center_title_tv)!!
        callerNumber = callCenterLayout
            .findViewById<TextView>(R.id.call_center_subtitle_tv)!!
        callerCategory = callCenterLayout
            .findViewById<CategoryChip>(R.id.call_center_category_chip)!!
        callCenterLayout.findViewById<TextView>(R.id.call_center_block_tv)!!.setOnClickListener(
            VerificationMultiClickListener(
                this, 3
            )
        )
        callCenterLayout.findViewById<ImageView>(R.id.call_center_close_iv)!!
            .setOnClickListener(NavigationClickListener(this, 4))
        callCenterLayout.findViewById<TextView>(R.id.call_center_report_tv)!!
            .setOnClickListener(ActionClickListener(this, 6))
        callCenterLayout.findViewById<ImageView>(R.id.call_center_logo_text)!!
            .setOnClickListener(IntroClickListener(this, 6))

        return callCenterLayout
    }

    override fun hideOverlay() {
        Logger2.channel.d("Setting OverlayService INVISIBLE.")
        // Throws NullPointerException if called before createView has produced overlayView.
        overlayView!!.visibility = View.INVISIBLE
        // Passing true also removes the foreground notification posted with id 9901.
        stopForeground(true)
        stopSelf()
    }

    private fun showCallCenterNotification() {
        Logger2.channel.d("Showing Call Center Notif")
        // The id differs from the 9902 used by ReturnToAppService, so the two notifications do not
        // replace each other; reposting 9901 updates the existing notification instead.
        startForeground(9901 /* ID of notification */,
                buildPersistentNotificationUseCase.buildNotification("Call Center Active", "",
                        "com.eldevex.android.notif_pressed_call_center"))
    }

    override fun onCreate() {
        super.onCreate()
        try {
            (j.u(application, App::class.java) as App).component.inject(this)
        } catch (e: Throwable) {
            // Returning before the notification is posted leaves
            // buildPersistentNotificationUseCase uninitialized, which is what onStartCommand
            // checks for.
            Logger2.channel.e(e, "Couldn't inject required dependencies -- aborting.")
            stopSelf()
            return
        }
        showCallCenterNotification()
    }

    /**
     * Reads the lookup info passed in the intent and shows it in the overlay.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Catches the failed-injection case from onCreate, where every injected field is still
        // unset.
        if (!::buildPersistentNotificationUseCase.isInitialized) {
            stopSelf()
            return START_NOT_STICKY
        }
        showCallCenterNotification()
        // Return with STICKY if there is no intent, it will be null here when the
        // service is re-created after low memory
        if (intent == null) {
            Logger2.channel.d("Service start command's intent was null.")
            // A null intent carries no lookup to show, so the overlay is hidden and the service
            // stops, even though START_STICKY is returned.
            hideOverlay()
            return START_STICKY
        }

        // A missing extra is turned into a Throwable so that the catch below handles it the same
        // way as a parse failure.
        try {
            // Attempt to parse the lookup info out of the passed intent, throw if no parcelable was found.
            lookup = intent.getParcelableExtra("com.eldevex.core.lookup_id")
                ?: throw Throwable("Could not parse lookup info")

            GlobalScope.launch(Dispatchers.Main) {
                // A name of "  Caller A " shows as "Caller A"; a null lookup or name shows "No
                // Information".
                callerName.text = lookup?.name?.trim() ?: "No Information"
                // Formats with US rules, for example "2025550123" becomes "(202) 555-0123".
                callerNumber.text = PhoneNumberUtils.formatNumber(lookup?.phoneNumber, "US")
                // With no category, the chip keeps whatever it showed before.
                lookup?.category?.let { callerCategory.setCategory(it) }

                Logger2.channel.d("Setting OverlayService VISIBLE.")
                // The card is made visible only after its fields are filled, so stale text is
                // never shown with the new caller.
                overlayView!!.visibility = View.VISIBLE
            }
        } catch (e: Throwable) {
            Logger2.channel.w("No lookup id passed to CallCenterService, aborting.")
            stopSelf()
            // hideOverlay also calls stopSelf and removes the foreground notification.
            hideOverlay()
        }

        return START_STICKY
    }

    /**
     * A new BlockNumberCoroutine is created on each call; callers need a coroutine to invoke it.
     */
    suspend fun blockNumber() = BlockNumberCoroutine(this).blockNumber()

    override fun onBind(intent: Intent): IBinder? = null
}
