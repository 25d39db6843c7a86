/*
 * Turns call log rows read from the database into domain call log entries, field for field, either
 * one row at a time or as whole flows of lists through the inherited Mapper helpers; mapToLookup
 * hands a native call log entry to the injected helper.
 */
package com.zaltevo.cccf.mapper

import androidx.appcompat.widget.t
import com.zaltevo.cccf.database.calllog.CallLogInfoView
import com.zaltevo.cccf.internal.call_log.NativeCallLogInfo
import com.zaltevo.cccf.usecase.identity.IsLookupIdentifiedUseCase
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import kotlinx.coroutines.flow.Flow

class CallLogInfoMapper(
    preferences: AppPreferences,
    private val helper: t,
    private val lookupUseCase: IsLookupIdentifiedUseCase
) : Mapper<Unit, Unit, CallLogInfoView, CallLogInfo>() {
    /** The lookup row id for an imported native call. */
    fun mapToLookup(call: NativeCallLogInfo): Long = helper.c(call)

    fun toDomainTransform(database: Flow<List<CallLogInfoView>>): Flow<List<CallLogInfo>> = toDomain(database)

    override fun toDomain(database: CallLogInfoView): CallLogInfo {
        return CallLogInfo(
            database.time,
            database.phoneNumber,
            database.name,
            database.category,
            database.disposition,
            database.ttl
        )
    }
}
