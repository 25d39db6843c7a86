/*
 * Binds a call log DAO and a call log mapper to the call log history contract and declares no
 * members of its own.
 */
package com.zaltevo.cccf.usecase.calllog.impl

import com.zaltevo.cccf.database.calllog.CallLogDao
import com.zaltevo.cccf.mapper.CallLogInfoMapper
import com.zaltevo.cccf.usecase.calllog.CallLogHistoryUseCase

class CallLogStoreImpl(
    private val database: CallLogDao,
    mapper: CallLogInfoMapper,
) : CallLogHistoryUseCase {
}
