package com.zaltevo.app.cccf.core.usecase.format.impl

import android.content.Context
import com.zaltevo.cccf.database.SdkDatabase
import java.util.Objects

/**
 * Provider selected by [providerIndex].
 *
 * First Provider - Creates [DispositionDesignConfig] with the injected context.
 * Second Provider - Returns the lookup DAO of the injected [SdkDatabase].
 */
class FormatProviderFactory(
    private val delegateProvider: javax.inject.Provider<Any>?,
    private val providerIndex: Int
) : dagger.internal.Factory<Any> {

    override fun get(): Any? {
        // Any index other than 0 takes the database branch, so an unexpected index yields the DAO.
        when (providerIndex) {
            0 -> {
                val context = (this.delegateProvider!!.get() as Context)
                return DispositionDesignConfig(context)
            }

            else -> {
                val database = (this.delegateProvider!!.get() as SdkDatabase)
                // If the database returns a null DAO, this throws NullPointerException instead of
                // handing null to consumers.
                return Objects.requireNonNull(
                    database.lookupEntityDao(),
                    "Cannot return null from a non-@Nullable @Provides method"
                )
            }
        }
    }
}
