/*
 * Dagger factory whose get() casts the single provider's output to the type the chosen branch
 * needs, so a mismatched provider throws ClassCastException. Any id outside 0 to 3 falls through
 * to AppPreferences.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import android.content.Context
import androidx.work.WorkManager
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.util.preferences.AppPreferences
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider
import okhttp3.OkHttpClient

/** Creates one of five dependencies from a single provider, selected by [id]. */
class CoreProviderFactory(
    val provider: Provider<*>,
    val id: Int
) : Factory<Any> {

    override fun get(): Any =
        when (id) {
            0 -> RelativeDateFormatter(provider.get() as Context)
            1 -> {
                val database = provider.get() as SdkDatabase
                // A null DAO fails here with a NullPointerException carrying this message.
                Objects.requireNonNull(
                    database.lookupViewDao(),
                    "Cannot return null from a non-@Nullable @Provides method"
                )
            }
            2 -> WorkManager.getInstance(provider.get() as Context)
            3 -> ServiceRegistry(provider.get() as OkHttpClient)
            else -> AppPreferences(provider.get() as Context)
        }
}
