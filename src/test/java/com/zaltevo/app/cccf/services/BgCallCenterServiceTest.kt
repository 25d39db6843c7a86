package com.zaltevo.app.cccf.services

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.eldevex.android.R
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.bgAwait
import com.zaltevo.app.cccf.bgRegister
import com.zaltevo.app.cccf.bgWaitFor
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient
import com.zaltevo.app.cccf.main.OffenderMainActivity
import com.zaltevo.app.cccf.services.call_center.CallCenterService
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import com.zaltevo.cccf_models.domain.model.lookup.LookupSource
import com.zaltevo.cpsdk.blocking.BlockingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import com.zaltevo.app.cccf.StartServers
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The call-center overlay, from the SDK's incoming-call hand-off to the card's buttons. */
@RunWith(RobolectricTestRunner::class)
class BgCallCenterServiceTest {
    companion object {
        @JvmStatic @BeforeClass
        fun servers() = StartServers.start()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val caller = LookupInfo("5551230042", Category.SCAM, "Acme Refunds ", null, null, LookupSource.LOOKUP_HISTORY)

    @Before
    fun registeredWithCallCenterOn() {
        bgRegister(app)
        PreferenceUtil(app).callCenterEnabled = true
        app.setupListeners()
    }

    /** What the SDK's call-center job does for an incoming call: hands the lookup to the app's listener. */
    private fun incomingCall(): CallCenterService {
        CCCFApp.callCenterProvider.pagingData!!.a(caller)
        val started = shadowOf(app).nextStartedService
        assertEquals(CallCenterService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(CallCenterService::class.java, started).create().startCommand(0, 1).get()
        shadowOf(Looper.getMainLooper()).idle()
        return service
    }

    @Test
    fun cardShowsCallerAndBlockBlocksTheNumber() {
        val card = incomingCall().overlayView!!
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("Acme Refunds", card.findViewById<TextView>(R.id.call_center_title_tv)!!.text.toString())
        assertEquals("(555) 123-0042", card.findViewById<TextView>(R.id.call_center_subtitle_tv)!!.text.toString())
        assertEquals(app.getString(R.string.cccf_category_scam_likely), card.findViewById<TextView>(R.id.call_center_category_chip)!!.text.toString())

        card.findViewById<View>(R.id.call_center_block_tv)!!.performClick()
        assertEquals(View.INVISIBLE, card.visibility)
        val blocking = CpBlockingClient(BlockingManager.create())
        bgWaitFor { bgAwait { blocking.lookupDisposition(caller.phoneNumber) } == Disposition.BLOCK }
        assertEquals(Disposition.BLOCK, bgAwait { blocking.lookupDisposition(caller.phoneNumber) })
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("driveBackupWorker").get() }
        bgWaitFor { work().isNotEmpty() }
        val backup = work()
        assertEquals(WorkInfo.State.ENQUEUED, backup.single().state)
    }

    @Test
    fun reportOpensTheReportScreenAndCloseHides() {
        val service = incomingCall()
        service.overlayView!!.findViewById<View>(R.id.call_center_report_tv)!!.performClick()
        val report = shadowOf(app).nextStartedActivity
        assertEquals(OffenderMainActivity::class.java.name, report.component!!.className)
        assertEquals(caller.phoneNumber, report.getStringExtra("extra_phone_number_call_center_click"))
        assertEquals(View.INVISIBLE, service.overlayView!!.visibility)

        val again = incomingCall()
        again.overlayView!!.findViewById<View>(R.id.call_center_close_iv)!!.performClick()
        assertEquals(View.INVISIBLE, again.overlayView!!.visibility)
    }

    @Test
    fun draggedCardKeepsItsPositionForTheNextCall() {
        val card = incomingCall().overlayView!!
        val drag = shadowOf(card).onTouchListener
        val t = SystemClock.uptimeMillis()
        drag.onTouch(card, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 400f, 0))
        drag.onTouch(card, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 360f, 520f, 0))
        drag.onTouch(card, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 360f, 520f, 0))

        val next = incomingCall()
        assertNotNull(next.layoutParams)
        assertEquals(60, next.layoutParams!!.x)
        assertEquals(119, next.layoutParams!!.y)
    }
}
