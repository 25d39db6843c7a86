/*
 * Dagger factory that builds the backend analytics service from the ServiceRegistry, choosing the
 * production or test base URL from DeviceConfig.isProd.
 */
package com.zaltevo.cccf.di

import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.FoBackendAnalyticsService
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider

class AnalyticsServiceProvider(
    val retrofitProvider: Provider<ServiceRegistry>,
    val deviceConfigProvider: Provider<DeviceConfig>,
) : Factory<FoBackendAnalyticsService> {
    /**
     * Both providers are queried on every get, so a changed DeviceConfig affects the next service
     * built.
     */
    override fun get(): FoBackendAnalyticsService {
        val retrofit = retrofitProvider.get()
        val deviceConfig = deviceConfigProvider.get()
        // isProd true selects the production host and false selects the test host.
        val baseUrl: String = if (deviceConfig.isProd) {
            "https://analytics.backend.example/"
        } else {
            "https://tst-analytics.backend.example/"
        }
        val service = retrofit.getService(FoBackendAnalyticsService::class.java, baseUrl)
        // Throws NullPointerException with this message if the registry returns null.
        Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method")
        return service
    }
}
