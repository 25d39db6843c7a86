/*
 * A single Dagger Factory serves three bindings, chosen by providerIndex and built from two
 * injected providers. Index 0 builds FormatCallerActionUseCaseImpl, index 1 builds the
 * OffenderShortNameService client, and every other index builds NetworkStatus. Both providers are
 * read on every get(), so each call yields a new object.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import android.content.Context
import com.zaltevo.app.cccf.core.usecase.format.DisplayFormatter
import com.zaltevo.app.cccf.core.usecase.format.RecordFactory
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.OffenderShortNameService
import com.zaltevo.cccf.util.NetworkStatus
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import java.util.Objects
import kotlinx.coroutines.CoroutineScope

/**
 * Provider selected by [providerIndex].
 *
 * First Provider - Creates [FormatCallerActionUseCaseImpl] from the injected [RecordFactory] and [DisplayFormatter].
 * Second Provider - Creates the backing implementation of [OffenderShortNameService] using the injected [ServiceRegistry].
 * Third Provider - Creates [NetworkStatus] from the injected context and coroutine scope.
 */
class FormatServiceProviderFactory(
    private val firstProvider: javax.inject.Provider<Any>?,
    private val secondProvider: javax.inject.Provider<Any>?,
    private val providerIndex: Int
) : dagger.internal.Factory<Any> {

    /**
     * A null provider fails with NullPointerException at the !!, and a provider wired with the
     * wrong type fails with ClassCastException.
     */
    override fun get(): Any? {
        when (providerIndex) {
            0 -> {
                val normalizeRecordUseCase = (this.firstProvider!!.get() as RecordFactory)
                val designConfig = (this.secondProvider!!.get() as DisplayFormatter)
                return FormatCallerActionUseCaseImpl(normalizeRecordUseCase, designConfig)
            }

            // requireNonNull turns a null service from createService into a NullPointerException
            // carrying the given message.
            1 -> {
                val serviceRegistry = (this.firstProvider!!.get() as ServiceRegistry)
                val deviceConfig = (this.secondProvider!!.get() as DeviceConfig)
                return Objects.requireNonNull(
                    serviceRegistry.createService(OffenderShortNameService::class.java, "https://services.example/"),
                    "Cannot return null from a non-@Nullable @Provides method"
                )
            }

            else -> {
                // This branch takes any index other than 0 and 1, including negatives, so a
                // mis-set index silently yields NetworkStatus.
                val context = (this.firstProvider!!.get() as Context)
                val scope = (this.secondProvider!!.get() as CoroutineScope)
                return NetworkStatus(context, scope)
            }
        }
    }
}
