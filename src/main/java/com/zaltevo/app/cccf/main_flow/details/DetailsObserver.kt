/*
 * Routes each LiveData value to one of three fragments, picked by the type code given to the
 * constructor, and casts both the fragment and the value to what that branch expects. A type code
 * that does not match the fragment or the value throws ClassCastException inside onChanged. Code 0
 * passes an identity pair to a coroutine in the bottom sheet's lifecycle scope. Code 1 loads
 * contacts into the picker's adapter and wires up search. Any other code fills in the reporting
 * fragment's caller header and may preselect a report type.
 */
package com.zaltevo.app.cccf.main_flow.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zaltevo.app.cccf.main_flow.manage.add_number.ContactPickerDialogFragment
import com.zaltevo.app.cccf.main_flow.manage.add_number.ManageContactItem
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.IdentityRecord
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import com.zaltevo.app.cccf.main_flow.manage.add_number.ContactSearchTextWatcher
import com.zaltevo.app.cccf.main_flow.reporting.ReportingOneFragment
import com.zaltevo.app.cccf.widget.CategoryChip
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.report.TypeOfCall
import android.widget.TextView
import kotlinx.coroutines.launch

/**
 * An Observer shared by several fragments; [type] selects which fragment's handler runs.
 */
class DetailsObserver(val fragment: Fragment, val type: Int) : Observer<Any> {

    /**
     * The casts to Pair and List are unchecked for their element types, so a value with the wrong
     * elements fails only later, where an element is used, not at the cast.
     */
    override fun onChanged(any: Any) {
        when (type) {
            BASE_CALLER_DETAILS_VIEW_BOTTOM_SHEET -> {
                (fragment as BaseCallerDetailsViewBottomSheet).let { frag ->
                    (any as Pair<*, *>).let { pair ->
                        frag.lifecycleScope.launch {
                            // The coroutine runs in the fragment's lifecycleScope, so it is
                            // cancelled when that lifecycle is destroyed.
                            observeIdentityCoroutine(pair as Pair<IdentityInfo, IdentityRecord>, frag)
                        }
                    }
                }
            }

            CONTACT_PICKER_DIALOG_FRAGMENT -> {
                (fragment as ContactPickerDialogFragment).let { frag ->
                    (any as List<ManageContactItem>).let { contacts ->
                        with(frag.contactsAdapter) {
                            // The list is replaced and the whole adapter is then redrawn with
                            // notifyDataSetChanged, because no per-item change is tracked.
                            this.contacts = contacts
                            notifyDataSetChanged()
                        }

                        // addTextChangedListener adds a watcher rather than replacing one, so each
                        // emission attaches another ContactSearchTextWatcher that holds that
                        // emission's list.
                        frag.contactSearchEntry.addTextChangedListener(ContactSearchTextWatcher(frag, contacts))
                    }
                }
            }

            else -> {
                (fragment as ReportingOneFragment).let { frag ->
                    (any as com.zaltevo.app.cccf.main_flow.reporting.ReportedCaller).let { reportedCaller ->
                        // Update Caller Details
                        with(frag.binding) {
                            (yearSelectedStyle as TextView).text = reportedCaller.displayPhoneNumber
                            (dayTodayStyle as CategoryChip).setCategory(reportedCaller.category)
                        }
                        // Only two categories preselect a report type, SCAM as SCAM_OR_FRAUD and
                        // COLLECTION as FINANCE_OR_DEBT; any other category leaves the selection
                        // as it was.
                        when (reportedCaller.category) {
                            Category.SCAM -> frag.onReportTypeSelected(TypeOfCall.SCAM_OR_FRAUD)
                            Category.COLLECTION -> frag.onReportTypeSelected(TypeOfCall.FINANCE_OR_DEBT)
                            else -> null
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These constants are private, so callers pass raw ints: 0 and 1 select the first two
         * branches, and any other int, such as 2, selects the ReportingOneFragment branch.
         */
        private const val BASE_CALLER_DETAILS_VIEW_BOTTOM_SHEET = 0
        private const val CONTACT_PICKER_DIALOG_FRAGMENT = 1
    }
}
