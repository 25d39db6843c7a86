package com.zaltevo.app.cccf

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cpsdk.CpSdkHolder
import com.zaltevo.cpsdk_ps.PsCpSdk
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The program's start: the host creates App from the manifest and App.onCreate joins the graphs. */
@RunWith(RobolectricTestRunner::class)
class AppGraphTest {
    @Test
    fun onCreateJoinsTheSdkTheFacadesAndTheApp() {
        val app = ApplicationProvider.getApplicationContext<App>()
        shadowOf(Looper.getMainLooper()).idle()

        // one SDK graph behind the cccf entry points, the cpsdk holders and the app's injection
        val sdk = CCCFApp.componentImpl as SdkComponent
        assertSame(sdk, (CCCFApp.component as SdkComponent.ServiceInjector).component)
        assertSame(sdk, CpSdkHolder.sdkComponent())
        assertSame(sdk, PsCpSdk.component!!.let { it as com.zaltevo.cpsdk_ps.di.component.CpSdkPsComponentImpl }.sdkComponent)
        // no licence yet: registration reports unregistered, so no provider is set up
        assertFalse(app.cpLegacyRegistration.isRegistered!!)
        assertTrue(CCCFApp.notificationProvider.apiAdapter == null)
        assertFalse(app.preferences.hasShownCallScreenerModal)
    }
}
