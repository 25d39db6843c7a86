/*
 * Forwards a long click on a non-private row to the adapter's ItemListener, with the row root as
 * the anchor.
 */
package com.zaltevo.app.cccf.main_flow.activity.paging

import android.view.View
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.CallLogRecord

class RecordLongClickListener(
    private val adapter: CallLogAdapter,
    private val holder: CallLogAdapter.CallLogViewHolder,
    private val model: CallLogRecord,
) :
    View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        adapter.listener.onRecordLongClick(holder.binding.b, model)
        // Returning true consumes the event, so no click follows.
        return true
    }
}
