package com.zaltevo.cccf.network

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.cccf.di.AnalyticsServiceProvider
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.internal.analytics.fo_analytics.FoAnalyticEvent
import com.zaltevo.cccf.internal.analytics.fo_analytics.util.FoAnalyticsBody
import com.zaltevo.cccf.usecase.auth.AuthUseCase
import com.zaltevo.cccf.util.NetworkStatus
import com.zaltevo.cccf.validatedWifi
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class AnalyticsReportTest {
    @Test
    fun analyticsBatchCarriesTheBodyDigestTheBackendChecks() {
        // the app starts with no network, then a validated Wi-Fi comes up
        val context = ApplicationProvider.getApplicationContext<Context>()
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(null)
        val network = NetworkStatus(context, CoroutineScope(Dispatchers.Unconfined))
        validatedWifi()
        // the interceptor takes the user without reading it
        val user = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserRepository::class.java)) { _, _, _ -> null } as UserRepository
        val client = OkHttpClient.Builder().addInterceptor(DigestInterceptor(object : AuthUseCase {}, user, network)).build()
        val config = DeviceConfig(35, "15", "pin", "prd", "release", "5.5.1.2584", 505012584, "maker", "model")
        val registry = LocalBackend.url.let { ServiceRegistry(client) }

        val service = AnalyticsServiceProvider(Provider { registry }, Provider { config }).get()
        val reply = service.postEventBatch(
            FoAnalyticsBody("pin", null, "+12015550100", "35.15", "5.5.1.2584", "maker", "model", "fcm", arrayOf(FoAnalyticEvent(400, "+12015550142"))),
            "application/json"
        ).execute()

        assertEquals(200, reply.code())
    }
}
