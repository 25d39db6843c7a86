/*
 * Suspending contract returning call logs for a phone number, start time and limit.
 */
package com.zaltevo.cccf.usecase.calllog

import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo

interface GetCallLogsUseCase {
    suspend fun getCallLogs(phoneNumber: String, startTime: Long, limit: Int): List<CallLogInfo>
}
