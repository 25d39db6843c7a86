/*
 * Forwards a long press to the holder's callback with the bound record, and returns true so the
 * press counts as handled.
 */
package com.zaltevo.app.cccf.main_flow.manage.paging

import android.view.View
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.BlockRecord

class ActionLongClickListener(
    private val owner: ActionAdapter.ActionViewHolder,
    private val action: BlockRecord,
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        owner.callback.onActionLongClick(v, action)

        return true
    }
}
