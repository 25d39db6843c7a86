/*
 * Supplies one of two objects from a pair of injected providers, chosen by kind. With kind 0 it
 * builds a LookupNumberViewModel from a LookupFormatter and a LookupRepository. With any other
 * value it asks a ServiceRegistry for a LegacyLookupService at a base URL chosen from
 * DeviceConfig.
 */
package com.zaltevo.app.cccf.main_flow.lookup

import com.zaltevo.app.cccf.core.usecase.format.LookupFormatter
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cpsdk.lookup.LookupRepository
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider

// kind selects which of the two bindings this factory provides
class LookupProvider(
  val firstProvider: Provider<*>,
  val secondProvider: Provider<*>,
  val kind: Int,
) : Factory<Any> {
  override fun get(): Any {
    when (kind) {
      0 -> {
        val instance = LookupNumberViewModel(
            firstProvider.get() as LookupFormatter
            , secondProvider.get() as LookupRepository
            )
        return instance
      }
      else -> {
        // The providers are read by position, so for this branch the first must yield a
        // ServiceRegistry and the second a DeviceConfig, or the cast throws ClassCastException.
        val api = firstProvider.get() as ServiceRegistry
        val deviceConfig = secondProvider.get() as DeviceConfig
        // When isProd is true the production host is used, otherwise the test host.
        val url: String = (
          if (deviceConfig.isProd) "https://lookup.service.example/"
          else "https://tst-lookup.service.example/"
          )
        val instance = api.getService(LegacyLookupService::class.java, url)
        // If getService returns null, this throws NullPointerException with the given message
        // instead of returning null.
        Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method")
        return instance
      }
    }
  }
}
