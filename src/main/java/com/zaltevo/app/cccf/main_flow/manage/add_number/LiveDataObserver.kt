/*
 * Applies a LiveData value to one fragment's views, and the integer type fixed at construction
 * decides how the owner and the value are cast. Type 0 loads a call-record list into the adapter,
 * 1 shows a reported caller, and any other type drives the settings toggle; a mismatched owner or
 * value throws at the cast.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.CallLogRecord
import com.zaltevo.app.cccf.main_flow.reporting.ReportedCaller
import com.zaltevo.app.cccf.main_flow.reporting.ReportingThreeFragment
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment

/**
 * Observer shared by several fragments
 * The type selects which fragment's views are updated with the observed value
 */
class LiveDataObserver<T>(
    private val owner: Fragment,
    private val type: Int
) : Observer<T> {
    override fun onChanged(value: T) {
        when (type) {
            SHOW_ADAPTER -> {
                (owner as ManageAddNumberRecentActivity).run {
                    adapter.items = value as List<CallLogRecord>
                    // Setting items does not notify the adapter by itself, so every row is redrawn
                    // here.
                    adapter.notifyDataSetChanged()
                }
            }
            REPORTING_OBSERVER -> {
                (owner as ReportingThreeFragment).run {
                    val reportedCaller = value as ReportedCaller
                    binding.phoneNumberView.text = reportedCaller.displayPhoneNumber
                    binding.categoryView.setCategory(reportedCaller.category)
                }
            }
            else -> {
                (owner as SettingsFragment).run {
                    setSecondarySwitchEnabled(false)
                    // The toggle shows the inverse of the value, so true leaves it unchecked; it
                    // is set between disabling and re-enabling the secondary switch, and these
                    // three calls must stay in this order.
                    binding.disableEldevexToggle.isChecked = !(value as Boolean)
                    setSecondarySwitchEnabled(true)
                }
            }
        }
    }

    companion object {
        private const val DEFAULT_INT = 0
        val SHOW_ADAPTER = DEFAULT_INT
        val REPORTING_OBSERVER = DEFAULT_INT + 1
        val SETTINGS_OBSERVER = DEFAULT_INT + 2
    }
}
