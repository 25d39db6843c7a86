/*
 * Forwards a tap on a row to the holder's callback, passing the record captured when the row was
 * bound.
 */
package com.zaltevo.app.cccf.main_flow.manage.paging

import android.view.View
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.BlockRecord

class ActionClickListener(
    private val owner: ActionAdapter.ActionViewHolder,
    private val action: BlockRecord,
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.callback.onActionClick(action)
    }
}
