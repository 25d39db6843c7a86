/*
 * Builds a bottom sheet with three options: recent activity, contacts and manual number entry.
 * Each forwards its tap to the MenuActionListener given to the constructor. The contacts option
 * takes isContactsEnabled as its flag, where the other two pass true. The title is resolved from
 * the string resource held in the arguments.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import com.zaltevo.app.cccf.main_flow.manage.ManageBottomSheetFragment
import com.zaltevo.app.cccf.main_flow.manage.ManageBottomSheetFragment.BottomSheetOption
import com.eldevex.android.R

/**
 * The title is kept in the arguments. The sheet that the framework recreates through the no-argument
 * constructor (after a rotation) has no listener, so it closes.
 */
class ManageAddNumberMenuSheet constructor(private val listener : MenuActionListener? = null, @StringRes titleRes: Int = 0, isContactsEnabled: Boolean = false) : ManageBottomSheetFragment() {

    init {
        // Writing the arguments in init lets the framework restore titleRes along with the
        // fragment.
        arguments = bundleOf("titleRes" to titleRes)
    }

    private val titleRes get() = requireArguments().getInt("titleRes")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) dismissAllowingStateLoss()
    }

    interface MenuActionListener {
        fun onContactsSelected()
        fun onEnterNumberSelected()
        fun onRecentActivitySelected()
    }

    /**
     * Built once at construction from the constructor's listener and flag; with a null listener,
     * every tap does nothing.
     */
    override val options: List<BottomSheetOption> = listOf(
    BottomSheetOption(R.string.manage_bottom_sheet_blocking_recent_activity, R.drawable.ic_nav_activity, true) {listener?.onRecentActivitySelected()},
    BottomSheetOption(R.string.manage_bottom_sheet_blocking_from_contacts, R.drawable.ic_nav_lookup, isContactsEnabled) {listener?.onContactsSelected()},
    BottomSheetOption(R.string.manage_bottom_sheet_blocking_enter_number, R.drawable.ic_dialpad, true) {listener?.onEnterNumberSelected()})

    override fun getTitle(context: Context): String {
        return context.getString(titleRes)
    }
}
