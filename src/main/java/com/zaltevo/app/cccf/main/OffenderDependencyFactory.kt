/*
 * Builds one of three objects for dependency injection, chosen by the id given at construction. Id
 * 0 gives an OffenderMainViewModel from a NumberChangeStore and a PreferenceUtil, id 1 gives a
 * NetworkStatus from a Context and a CoroutineScope, and any other id gives a
 * LegacyFeedbackService from a ServiceRegistry and a DeviceConfig. Both providers are read on
 * every get() call and cast to the types the chosen branch expects, so each id must be paired with
 * providers of those types or a ClassCastException is thrown.
 */
package com.zaltevo.app.cccf.main

import android.content.Context
import com.zaltevo.app.cccf.core.usecase.number_change.NumberChangeStore
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.app.cccf.util.NetworkStatus
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.LegacyFeedbackService
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

class OffenderDependencyFactory(
    val firstProvider: Provider<Any>,
    val secondProvider: Provider<Any>,
    val id: Int
) : Factory<Any> {

    override fun get(): Any {
        val instance: Any
        when (id) {
            0 -> {
                val numberChangeAssistant = firstProvider.get() as NumberChangeStore
                val preferences = secondProvider.get() as PreferenceUtil
                instance = OffenderMainViewModel(numberChangeAssistant, preferences)
            }
            1 -> {
                val context = firstProvider.get() as Context
                val scope = secondProvider.get() as CoroutineScope
                instance = NetworkStatus(context, scope)
            }
            else -> {
                val retrofit: ServiceRegistry = firstProvider.get() as ServiceRegistry
                val deviceConfig: DeviceConfig = secondProvider.get() as DeviceConfig
                // A production config selects the production host; any other config selects the
                // test host.
                val baseUrl: String = if (deviceConfig.isProd) "https://services.backend.example/" else "https://tst-services.backend.example/"
                val result: Any? = retrofit.getService(LegacyFeedbackService::class.java, baseUrl)
                // A null service ends in a NullPointerException instead of being returned.
                if (result == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                instance = result
            }
        }

        return instance
    }
}
