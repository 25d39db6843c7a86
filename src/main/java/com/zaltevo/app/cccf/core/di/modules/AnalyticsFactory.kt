/*
 * Supplies an AnalyticsSink to graph code through both get() and the static provideAnalytics(),
 * and returns a FocoreAnalytics only once PsCpSdk.diComponent is set.
 */
package com.zaltevo.app.cccf.core.di.modules

import com.zaltevo.cpsdk_ps.PsCpSdk
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import com.zaltevo.cpsdk_ps.analytics.FocoreAnalytics
import dagger.internal.Factory

/**
 * Dagger factory for the [AnalyticsSink].
 */
class AnalyticsFactory : Factory<AnalyticsSink> {
    override fun get(): AnalyticsSink {
        return provideAnalytics()
    }

    /**
     * One shared factory instance is enough because the factory holds no state.
     */
    object InstanceHolder {
        @JvmField
        val FACTORY: AnalyticsFactory = AnalyticsFactory()
    }

    companion object {
        @JvmStatic
        fun provideAnalytics(): AnalyticsSink {
            // Throws IllegalStateException if the SDK has not been initialized. Each successful
            // call builds a new instance, and nothing is cached.
            if (PsCpSdk.diComponent == null) {
                throw IllegalStateException("CPSDK-PS not initialized, call initialize function with required parameters".toString())
            } else {
                return FocoreAnalytics()
            }
        }
    }
}
