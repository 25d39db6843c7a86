/*
 * Fills the bottom sheet's recent activity container with one inflated row per call record when
 * the observed list is emitted. An empty list shows the empty-state text. A non-empty list hides
 * that text and appends rows in list order, with the time, disposition text and icon taken from
 * each record.
 */
package com.zaltevo.app.cccf.main_flow.details

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

/**
 * An Observer that fills the details fragment's recent activity list with the loaded call records.
 */
class RecentActivityObserver(val detailsFragment: BaseCallerDetailsViewBottomSheet, val activity: FragmentActivity) : Observer<Any> {

    /**
     * The value must be a List; its element type is unchecked, so a wrong element fails only when
     * a record's fields are read in the loop.
     */
    override fun onChanged(any: Any) {
        (any as List<CallRecord.CallLogRecord>).let { records ->
            Logger2.debug("Recent activity loaded, size: ${records.size}")

            // An empty list only shows the empty text and leaves the container unchanged.
            if (records.isEmpty()) {
                detailsFragment.activityBinding.emptyText.visibility = View.VISIBLE
            } else {
                // Hide the empty case view
                detailsFragment.activityBinding.emptyText.visibility = View.GONE

                // Add a row for each call
                for (call in records) {
                    // The row is inflated with no parent and attachToRoot false, then added to the
                    // container by hand below; the layout's root must be a ConstraintLayout or the
                    // cast throws.
                    val recentActivityView = LayoutInflater.from(activity).inflate(R.layout.item_caller_details_recent_activity, null, false) as ConstraintLayout

                    val recentDateView = recentActivityView.findViewById<AppCompatTextView>(R.id.item_caller_details_recent)
                    val recentDurationText = recentActivityView.findViewById<AppCompatTextView>(R.id.item_caller_details_recent_subtext)

                    // The !! throws NullPointerException if the row layout lacks either view id.
                    recentDateView!!.text = call.timeString
                    recentDurationText!!.text = call.dispositionText

                    androidx.core.math.c.B(recentDateView, call.icon, R.color.colorTextPrimary)

                    // Add the row to the list
                    detailsFragment.activityBinding.recentActivityContainer().addView(recentActivityView)
                }
            }
        }
    }
}
