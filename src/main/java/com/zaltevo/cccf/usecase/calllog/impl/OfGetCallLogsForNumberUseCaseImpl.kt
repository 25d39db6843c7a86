/*
 * Fetches recent call logs for one phone number on the IO dispatcher and maps each row to the
 * domain model. The DAO is queried with the cleaned form of the number rather than the raw input.
 */
package com.zaltevo.cccf.usecase.calllog.impl

import com.zaltevo.cccf.database.calllog.CallLogDao
import com.zaltevo.cccf.mapper.CallLogInfoMapper
import com.zaltevo.cccf.usecase.calllog.GetCallLogsUseCase
import com.zaltevo.cccf.util.cleanNumber
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OfGetCallLogsForNumberUseCaseImpl(
    private val database: CallLogDao,
    private val mapper: CallLogInfoMapper,
) : GetCallLogsUseCase {

    override suspend fun getCallLogs(
        number: String,
        callTimestamp: Long,
        limit: Int,
    ): List<CallLogInfo> =
        withContext(Dispatchers.IO) {
            // The timestamp and limit go to the DAO unchanged; when no rows come back, the result
            // is an empty list.
            database.getRecentForNumber(number.cleanNumber(), callTimestamp, limit).map {
                mapper.toDomain(it)
            }
        }
}
