package com.zaltevo.app.cccf.core.usecase.in_app_updates

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.j
import androidx.navigation.Navigation
import androidx.test.core.app.ApplicationProvider
import com.eldevex.android.R
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.bgRegister
import com.zaltevo.app.cccf.bgWaitFor
import com.zaltevo.app.cccf.intro.base.IntroActivity
import com.zaltevo.app.cccf.main.OffenderMainActivity
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import com.zaltevo.app.cccf.StartServers
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Play in-app updates as remote config asks for them, with Play's fake update manager on a host without a store. */
@RunWith(RobolectricTestRunner::class)
class BgInAppUpdatesTest {
    companion object {
        @JvmStatic @BeforeClass
        fun servers() = StartServers.start()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val play get() = j.h(app) as FakeAppUpdateManager

    @Before
    fun registeredWithANewerReleaseOnPlay() {
        bgRegister(app)
        play.setUpdateAvailable(506000000)
    }

    @Test
    fun immediateUpdateRequiredByRemoteConfigHoldsTheSplash() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("min_app_version" to "5.6", "latest_app_version" to "5.6"))
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        bgWaitFor { play.isImmediateFlowVisible }

        assertTrue("Play's immediate update flow is shown", play.isImmediateFlowVisible)
        val splash = Navigation.findNavController(intro, R.id.intro_nav_host_fragment).currentDestination!!.id
        assertEquals(R.id.splashFragment, splash)
    }

    @Test
    fun flexibleUpdateDownloadsAndAsksToRestart() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("min_app_version" to "5.5", "latest_app_version" to "5.6"))
        val main = Robolectric.buildActivity(OffenderMainActivity::class.java).setup().get()
        bgWaitFor { play.isConfirmationDialogVisible }
        assertFalse(play.isImmediateFlowVisible)

        play.userAcceptsUpdate()
        play.downloadStarts()
        play.downloadCompletes()
        ShadowLooper.idleMainLooper()
        val restart = main.supportFragmentManager.findFragmentByTag("CallAssistantDialog") as DialogFragment
        val card = restart.requireView()
        assertEquals("App Update Complete", card.findViewById<TextView>(R.id.title_tv)!!.text.toString())
        card.findViewById<TextView>(R.id.confirm)!!.performClick()
        assertTrue(PreferenceUtil(app).isUpdatePopupAppear)
    }
}
