package com.zaltevo.app.cccf.receivers

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.bgAwait
import com.zaltevo.app.cccf.bgRegister
import com.zaltevo.app.cccf.bgWaitFor
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient
import com.zaltevo.app.cccf.main.OffenderMainActivity
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.blocking.BlockingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import com.zaltevo.app.cccf.StartServers
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The blocked-call notification's buttons, carried out by NotificationReceiver. */
@RunWith(RobolectricTestRunner::class)
class BgNotificationReceiverTest {
    companion object {
        @JvmStatic @BeforeClass
        fun servers() = StartServers.start()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val blocking = CpBlockingClient(BlockingManager.create())

    /** Shows the blocked-call notification for [number] as the SDK does, and presses its button [title]. */
    private fun press(number: String, title: String) {
        app.notifListener.showBlockedCallNotification("Call blocked", "$number Blocked", number, true, false)
        val notification: Notification = notifications.allNotifications.single()
        assertEquals(listOf("Unblock", "Allow", "Report"), notification.actions.map { it.title.toString() })
        val action = notification.actions.single { it.title == title }
        NotificationReceiver().onReceive(app, shadowOf(action.actionIntent).savedIntent)
        assertTrue("the notification is cancelled", notifications.allNotifications.isEmpty())
    }

    @Test
    fun unblockAllowAndReportAreCarriedOutAndCancelTheNotification() {
        bgRegister(app)
        bgAwait { blocking.submitDisposition("5551230077", Disposition.BLOCK) }

        press("5551230077", "Allow")
        bgWaitFor { bgAwait { blocking.lookupDisposition("5551230077") } == Disposition.ALLOW }
        assertEquals(Disposition.ALLOW, bgAwait { blocking.lookupDisposition("5551230077") })

        press("5551230077", "Unblock")
        bgWaitFor { bgAwait { blocking.lookupDisposition("5551230077") } != Disposition.ALLOW }
        assertEquals(null, bgAwait { blocking.lookupDisposition("5551230077") })

        press("5551230077", "Report")
        val report = shadowOf(app).nextStartedActivity
        assertEquals(OffenderMainActivity::class.java.name, report.component!!.className)
        val payload = report.getBundleExtra("com.eldevex.android.notif_notification_payload") as Bundle
        assertEquals("5551230077", payload.getString("phone_number"))
    }
}
