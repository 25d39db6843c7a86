/*
 * Wraps the blocked and identified counters that AddBlockedEventUseCaseImpl increments in
 * AppPreferences into a CallLogStatistics value, without touching the database.
 */
package com.zaltevo.cccf.usecase.calllog.impl

import com.zaltevo.cccf.usecase.calllog.GetCallLogStatisticsUseCase
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.calllog.CallLogStatistics

class GetCallLogStatisticsUseCaseImpl @JvmOverloads constructor(
    private val preferences: AppPreferences
) : GetCallLogStatisticsUseCase {

    override fun getStatistics(): CallLogStatistics {
        return CallLogStatistics(preferences.totalCallsBlocked, preferences.totalCallsIdentified)
    }
}
