/*
 * Synchronous contract returning the call-log statistics as one CallLogStatistics value.
 */
package com.zaltevo.cccf.usecase.calllog

import com.zaltevo.cccf_models.domain.model.calllog.CallLogStatistics

interface GetCallLogStatisticsUseCase {
    fun getStatistics(): CallLogStatistics
}
