/*
 * Builds one of three objects from a single Provider, choosing the branch by the providerIndex
 * fixed at construction. Each branch casts the provider's value to the type it needs, so a
 * mismatched index and provider makes get() throw ClassCastException.
 */
package com.zaltevo.app.cccf.core.usecase.call_center

import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgsImpl
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.OffenderDeltaService
import com.zaltevo.cccf.util.preferences.AppPreferences
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider

class CallCenterFactory(
    private val provider: Provider<Any>,
    private val providerIndex: Int
): Factory<Any> {
    override fun get(): Any {
        // Only 0 and 1 are checked explicitly, so any other index, including a negative one, falls
        // through to ContactQueryArgsImpl.
        return when (providerIndex) {
            0 -> CallCenterPreferences(provider.get() as PreferenceUtil)
            // A null service from the registry fails here with this message instead of being
            // returned.
            1 -> Objects.requireNonNull(
                (provider.get() as ServiceRegistry).createService(
                    OffenderDeltaService::class.java,
                    "http://service.example/"
                ),
                "Cannot return null from a non-@Nullable @Provides method"
            )
            else -> ContactQueryArgsImpl(provider.get() as AppPreferences)
        }
    }
}
