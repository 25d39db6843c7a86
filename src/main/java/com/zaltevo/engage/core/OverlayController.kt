package com.zaltevo.engage.core

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import com.zaltevo.engage.core.component.IOverlayComponent
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.util.EngageStorage
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.PhoneNumberParser
import com.zaltevo.engage.core.util.log.L

/**
 * Follows the calls that PhoneStateReceiver reports: an incoming number with pushed content is
 * recorded and shown through the overlay module (when the app ships one); when the call ends the
 * content-displayed listener hears of it.
 */
internal object OverlayController {
    /** The headline the overlay shows; none unless the app sets one. */
    var overlayMode: String? = null

    val store: SqliteEngageStore
        get() = SqliteEngageStore.instance!!

    /** The number (as stored) and content of the call being shown. */
    private var current: Pair<String, EngageContent>? = null

    fun cleanupUseCase() = ServiceLocator.provideDataCleanupUseCase()

    private fun overlay() = EngageSdk.firebaseHolder.overlayComponent as IOverlayComponent?

    fun startCallOverlay(context: Context, intent: Intent, isMultiCall: Boolean) {
        val incoming = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) ?: return
        val number = PhoneNumberParser.parse(incoming, context) ?: incoming
        val content = store.getContentByNumber(number)
        if (content == null) {
            L.d("No engage content for this call")
            return
        }
        EngageStorage.addIncomingCall(context, number)
        current = incoming to content
        Globals.executor.execute(OverlayTask(context.applicationContext, content, false, "incoming call",
            isMultiCall, context, ServiceLocator.provideAnalyticsManager()))
    }

    /** 1 hides the overlay, 2 is an answered call (the overlay's actions go), 3 an ignored one. */
    fun setOverlayState(context: Context, state: Int) {
        when (state) {
            2 -> overlay()?.hideAction()
            else -> overlay()?.dismissOverlay(context)
        }
    }

    fun onCallEnded(context: Context) {
        overlay()?.onCallFinished(context)
        val (number, content) = current ?: return
        current = null
        Handler(Looper.getMainLooper()).post { Globals.executor.execute(ContentDisplayedNotifier(context, number, content)) }
    }
}
