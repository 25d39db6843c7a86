/*
 * Tells the paging adapter how to diff block records. Records with the same phone number count as
 * one item, which is redrawn only when the records are not equal.
 */
package com.zaltevo.app.cccf.main_flow.manage.paging

import androidx.recyclerview.widget.DiffUtil
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.BlockRecord

object ActionDiffCallback : DiffUtil.ItemCallback<BlockRecord>() {
    override fun areItemsTheSame(
        oldItem: BlockRecord,
        newItem: BlockRecord,
    ): Boolean = oldItem.phoneNumber == newItem.phoneNumber

    override fun areContentsTheSame(
        oldItem: BlockRecord,
        newItem: BlockRecord,
    ): Boolean = oldItem == newItem
}
