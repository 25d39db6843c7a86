/*
 * Dagger factory that, by id, builds a CallerDisplayFormatter, a ReportingViewModel or an
 * OkHttpClient from three providers, and any id other than 0 or 1 gives the client. Each
 * provider's output is cast to the type its position needs for that id. The providers must
 * therefore be supplied in the order each constructor expects.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import android.content.Context
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.zaltevo.app.cccf.core.usecase.format.DisplayInfo
import com.zaltevo.app.cccf.core.usecase.format.TextFormatter
import com.zaltevo.app.cccf.main_flow.reporting.ReportingViewModel
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cpsdk.identity.IdentityRepository
import com.zaltevo.cpsdk.reporting.ReportingRepository
import dagger.internal.Factory
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/** Creates one of three dependencies, selected by [id]. */
class ServiceProviderFactory(
    val firstProvider: Provider<*>,
    val secondProvider: Provider<*>,
    val thirdProvider: Provider<*>,
    val id: Int
) : Factory<Any> {

    /**
     * The suppression covers the Set<Interceptor> cast, which at runtime only checks for Set.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): Any =
        when (id) {
            0 -> CallerDisplayFormatter(
                firstProvider.get() as Context,
                secondProvider.get() as DisplayInfo,
                thirdProvider.get() as TextFormatter
            )
            1 -> ReportingViewModel(
                firstProvider.get() as ReportingRepository,
                secondProvider.get() as TextFormatter,
                thirdProvider.get() as IdentityRepository
            )
            else -> provideOkHttpClient(
                firstProvider.get() as Context,
                secondProvider.get() as DeviceConfig,
                thirdProvider.get() as Set<Interceptor>
            )
        }

    /**
     * Connect, write and read each time out after one minute, and injected interceptors are added
     * in set iteration order.
     */
    private fun provideOkHttpClient(
        appContext: Context,
        deviceConfig: DeviceConfig,
        interceptors: Set<Interceptor>
    ): OkHttpClient {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
        interceptors.forEach { i -> okHttpClient.addInterceptor(i) }
        // Non-release builds add Chucker after the injected interceptors and Stetho as a network
        // interceptor.
        if (!deviceConfig.isRelease) {
            okHttpClient.addInterceptor(ChuckerInterceptor(appContext))
            okHttpClient.addNetworkInterceptor(StethoInterceptor())
        }
        return okHttpClient.build()
    }
}
