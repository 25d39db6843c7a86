/*
 * Builds the observable call-log stream on the IO dispatcher. It asks the DAO to observe entries
 * under the same maxNumberCallLogs cap that the cleaner and the import use, then maps the entity
 * flow to domain CallLogInfo lists. The IO switch covers only building the flow; where later
 * emissions are computed depends on the DAO and the mapper.
 */
package com.zaltevo.cccf.usecase.calllog.impl

import com.zaltevo.cccf.database.calllog.CallLogDao
import com.zaltevo.cccf.mapper.CallLogInfoMapper
import com.zaltevo.cccf.usecase.calllog.GetAllCallLogsObservableUseCase
import com.zaltevo.cccf.usecase.calllog.util.CallLogMarker
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class GetAllCallLogsObservableUseCaseImpl @JvmOverloads constructor(
    private val callLogDao: CallLogDao,
    private val cleanerUtil: CallLogMarker,
    private val callLogMapper: CallLogInfoMapper,
) : GetAllCallLogsObservableUseCase {

    override suspend fun observeAllCallLogs(): Flow<List<CallLogInfo>> {
        return withContext(Dispatchers.IO) {
            val callLogInfoEntities =
                callLogDao.observeCallLogs(cleanerUtil.maxNumberCallLogs)
            callLogMapper.toDomainTransform(callLogInfoEntities)
        }
    }
}
