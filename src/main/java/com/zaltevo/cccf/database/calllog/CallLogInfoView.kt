/*
 * Defines call_logs_view, which adds a name and a category to each call-log row and omits
 * lookup_id and native.
 */
package com.zaltevo.cccf.database.calllog

import androidx.room.ColumnInfo
import androidx.room.DatabaseView
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.cccf_models.domain.model.category.Category

/**
 * Both joins are LEFT JOINs, so a call with no name_table or offender_table match still appears
 * with name or category NULL, and a number with several matches in either table appears once for
 * each match.
 */
@DatabaseView(
    """
        SELECT 
            call_logs_entity.time,
            call_logs_entity.number as phone_number, 
            name_table._name as name,
            offender_table._category as category,
            call_logs_entity.disp,
            call_logs_entity.tll
        FROM call_logs_entity 
        LEFT JOIN name_table ON name_table._phoneNumber = call_logs_entity.number
        LEFT JOIN offender_table ON offender_table.phoneNumber = call_logs_entity.number
    """,
    viewName = "call_logs_view"
)
/**
 * category is non-null here, so when the join gives NULL, RoomCallLogDao hands null to its
 * converter and fails if the converter also returns null.
 */
data class CallLogInfoView(
    val time: Long,
    @ColumnInfo(name = "phone_number")
    val phoneNumber: String,
    val name: String?,
    val category: Category,
    @ColumnInfo(name = "disp")
    val disposition: CallLogDisposition,
    @ColumnInfo(name = "tll")
    val ttl: Long,
)
