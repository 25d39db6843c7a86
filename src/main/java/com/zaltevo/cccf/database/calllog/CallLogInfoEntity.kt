/*
 * Room entity for call_logs_entity; the composite key of time plus number lets one number have
 * many rows, one for each distinct time.
 */
package com.zaltevo.cccf.database.calllog

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition

@Entity(tableName = "call_logs_entity", primaryKeys = ["time", "number"])
data class CallLogInfoEntity(
    val time: Long,
    @ColumnInfo(name = "number")
    val phoneNumber: String,
    @ColumnInfo(name = "disp")
    val disposition: CallLogDisposition,
    @ColumnInfo(name = "tll")
    val ttl: Long,
    @ColumnInfo(name = "lookup_id")
    val lookupId: Long,
    @ColumnInfo(name = "native")
    val isNative: Boolean
)
