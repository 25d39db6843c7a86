/*
 * Turns a single upstream Provider into one of six dependencies, with the kind chosen by
 * providerId. Each get() call reads provider again, casts its value to the type that id expects
 * and wraps or queries it.
 */
package com.zaltevo.app.cccf.core.di.modules

import android.content.Context
import androidx.work.impl.WorkManagerImpl
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient
import com.zaltevo.app.cccf.core.usecase.format.RecordFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.FormatIdentityRecordUseCaseImpl
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cccf.database.lookup.LookupViewDao
import com.zaltevo.cccf.internal.contact.util.PhoneContactPresenceChecker
import com.zaltevo.cccf.usecase.identity.impl.LookupValidatorImpl
import com.zaltevo.cpsdk.blocking.BlockingManager
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider

/**
 * Factory that builds one of several dependencies, selected by [providerId],
 * from the value of [provider].
 */
class SwitchingProviderFactory(
    @JvmField val provider: Provider<*>?,
    @JvmField val providerId: Int
) : Factory<Any?> {
    override fun get(): Any {
        // provider must be non-null, and its value must match the cast for that id, or a
        // NullPointerException or ClassCastException follows. Any id other than 0 to 4, negatives
        // included, falls through to LookupValidatorImpl. For example, id 3 with an SdkDatabase
        // provider returns that database's identityDao().
        return when (providerId) {
            0 -> {
                val context = provider!!.get() as Context
                WorkManagerImpl.getInstance(context)
            }
            1 -> CpBlockingClient(
                provider!!.get() as BlockingManager
            )
            2 -> FormatIdentityRecordUseCaseImpl(
                provider!!.get() as RecordFactory
            )
            3 -> {
                val database = provider!!.get() as SdkDatabase
                // A null DAO becomes a NullPointerException that carries this message instead of a
                // null result.
                Objects.requireNonNull(
                    database.identityDao(),
                    "Cannot return null from a non-@Nullable @Provides method"
                )
            }
            4 -> PhoneContactPresenceChecker(
                provider!!.get() as Context
            )
            else -> LookupValidatorImpl(
                provider!!.get() as LookupViewDao
            )
        }
    }
}
