/*
 * A single Dagger Factory serves five unrelated bindings, chosen by providerIndex. It builds
 * FormatLookupRecordUseCaseImpl, NumberChangeStoreImpl, the LegacyRegistrationService client,
 * ContactNameLookup, or, for any other index, CreateOrReuseLookupUseCaseImpl. Each get() reads
 * both providers afresh and constructs a new object, with no caching here. The casts rely on each
 * index being wired with matching provider types.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import android.content.Context
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient
import com.zaltevo.app.cccf.core.usecase.format.RecordFactory
import com.zaltevo.app.cccf.core.usecase.number_change.impl.NumberChangeStoreImpl
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cccf.database.lookup.LookupEntityDao
import com.zaltevo.cccf.internal.contact.util.ContactNameLookup
import com.zaltevo.cccf.internal.contact.util.RawContactChecker
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.LegacyRegistrationService
import com.zaltevo.cccf.usecase.identity.UpdateIdentityUseCase
import com.zaltevo.cccf.usecase.identity.impl.CreateOrReuseLookupUseCaseImpl
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cpsdk.number_change.NumberChangeRepository
import java.util.Objects

/**
 * Provider selected by [providerIndex].
 *
 * First Provider - Creates [FormatLookupRecordUseCaseImpl], using the injected [RecordFactory] and [CpBlockingClient].
 * Second Provider - Creates [NumberChangeStoreImpl], using [PreferenceUtil] and the injected [NumberChangeRepository].
 * Third Provider - Creates the backing implementation of [LegacyRegistrationService] for the production or test host.
 * Fourth Provider - Creates [ContactNameLookup] with the injected context and [RawContactChecker].
 * Fifth Provider - Creates [CreateOrReuseLookupUseCaseImpl] from [LookupEntityDao] and [UpdateIdentityUseCase].
 */
class UseCaseProviderFactory(
    private val firstProvider: javax.inject.Provider<Any>?,
    private val secondProvider: javax.inject.Provider<Any>?,
    private val providerIndex: Int
) : dagger.internal.Factory<Any> {

    /**
     * The first provider always feeds the first constructor argument and the second feeds the
     * second, so swapping providers at the wiring site breaks the casts.
     */
    override fun get(): Any? {
        when (providerIndex) {
            0 -> {
                val normalizeRecordUseCase = (this.firstProvider!!.get() as RecordFactory)
                val cpBlockingWrapper = (this.secondProvider!!.get() as CpBlockingClient)
                return FormatLookupRecordUseCaseImpl(normalizeRecordUseCase, cpBlockingWrapper)
            }

            // The PreferenceUtil and NumberChangeRepository pair is passed straight into
            // NumberChangeStoreImpl in that order.
            1 -> {
                val preferenceUtil = (this.firstProvider!!.get() as PreferenceUtil)
                val numberChangeRepository = (this.secondProvider!!.get() as NumberChangeRepository)
                return NumberChangeStoreImpl(preferenceUtil, numberChangeRepository)
            }

            // Only this branch reads a field from its second dependency, which selects the host
            // for the created service.
            2 -> {
                val serviceRegistry = (this.firstProvider!!.get() as ServiceRegistry)
                val deviceConfig = (this.secondProvider!!.get() as DeviceConfig)
                // For example, a DeviceConfig with isProd true gives the production base URL,
                // while false gives the test host.
                val baseUrl = if (deviceConfig.isProd) "https://services.example/" else "https://tst-services.example/"
                // A null service from createService becomes a NullPointerException with the given
                // message, never a null binding.
                return Objects.requireNonNull(
                    serviceRegistry.createService(LegacyRegistrationService::class.java, baseUrl),
                    "Cannot return null from a non-@Nullable @Provides method"
                )
            }

            // The Context and RawContactChecker pass straight into ContactNameLookup.
            3 -> {
                val context = (this.firstProvider!!.get() as Context)
                val rawContactChecker = (this.secondProvider!!.get() as RawContactChecker)
                return ContactNameLookup(context, rawContactChecker)
            }

            else -> {
                // This branch takes every index of 4 and above and any negative index, so a wrong
                // index yields this use case rather than an error.
                val lookupEntityDao = (this.firstProvider!!.get() as LookupEntityDao)
                val updateIdentityUseCase = (this.secondProvider!!.get() as UpdateIdentityUseCase)
                return CreateOrReuseLookupUseCaseImpl(lookupEntityDao, updateIdentityUseCase)
            }
        }
    }
}
