package com.zaltevo.app.cccf.main_flow.manage.add_number

import android.content.Context
import androidx.annotation.StringRes
import com.zaltevo.app.cccf.main_flow.manage.ManageBottomSheetFragment
import com.zaltevo.app.cccf.main_flow.manage.ManageBottomSheetFragment.BottomSheetOption
import com.eldevex.android.R

class ManageAddNumberMenuSheet constructor(private val listener : MenuActionListener, @StringRes private val titleRes: Int, isContactsEnabled: Boolean) : ManageBottomSheetFragment() {

    interface MenuActionListener {
        fun onContactsSelected()
        fun onEnterNumberSelected()
        fun onRecentActivitySelected()
    }

    /**
     * Listed in display order; only the contacts option can be disabled, through
     * isContactsEnabled.
     */
    override val options: List<BottomSheetOption> = listOf(
    BottomSheetOption(R.string.manage_bottom_sheet_blocking_recent_activity, R.drawable.ic_nav_activity, true) {listener.onRecentActivitySelected()},
    BottomSheetOption(R.string.manage_bottom_sheet_blocking_from_contacts, R.drawable.ic_nav_lookup, isContactsEnabled) {listener.onContactsSelected()},
    BottomSheetOption(R.string.manage_bottom_sheet_blocking_enter_number, R.drawable.ic_dialpad, true) {listener.onEnterNumberSelected()})

    override fun getTitle(context: Context): String {
        return context.getString(titleRes)
    }
}
