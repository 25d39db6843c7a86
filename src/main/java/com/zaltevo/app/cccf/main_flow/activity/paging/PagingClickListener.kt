/*
 * Routes a row click to the owning adapter's callback, chosen by the type constant given at
 * construction.
 */
package com.zaltevo.app.cccf.main_flow.activity.paging

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.CallLogRecord
import com.zaltevo.app.cccf.main_flow.manage.add_number.ManageContactItem
import com.zaltevo.app.cccf.main_flow.manage.add_number.ContactListAdapter
import com.zaltevo.app.cccf.main_flow.manage.category.CategoryAdapter
import com.zaltevo.app.cccf.widget.CategorySettingView

/**
 * adapter and model must match type, since each branch casts both and a mismatch throws
 * ClassCastException.
 */
class PagingClickListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val model: Any,
    private val type: Int,
) :
    View.OnClickListener {

    companion object {
        const val TYPE_CALL_LOG_TYPE = 0
        const val TYPE_CONTACT_LIST_TYPE = 1
    }

    override fun onClick(v: View?) {
        // Any type other than the two constants goes to the CategoryAdapter branch.
        when (type) {
            TYPE_CALL_LOG_TYPE -> {
                (adapter as CallLogAdapter).listener.onRecordClick(model as CallLogRecord)
            }
            TYPE_CONTACT_LIST_TYPE -> {
                (adapter as ContactListAdapter).onContactSelected.select(model as ManageContactItem)
            }
            else -> {
                (adapter as CategoryAdapter).listener.onSettingClicked(model as CategorySettingView)
            }
        }
    }
}
