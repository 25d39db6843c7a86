/*
 * Tells DiffUtil how to compare call log records when paged data changes.
 */
package com.zaltevo.app.cccf.main_flow.activity.paging

import androidx.recyclerview.widget.DiffUtil
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.CallLogRecord

object RecordDiffCallback : DiffUtil.ItemCallback<CallLogRecord>() {
    override fun areItemsTheSame(oldItem: CallLogRecord, newItem: CallLogRecord): Boolean {
        // Whole-record equality decides identity, so any field change makes the record a different
        // item rather than an update.
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: CallLogRecord, newItem: CallLogRecord): Boolean {
        return oldItem.phoneNumber == newItem.phoneNumber && oldItem.timeString == newItem.timeString
    }
}
