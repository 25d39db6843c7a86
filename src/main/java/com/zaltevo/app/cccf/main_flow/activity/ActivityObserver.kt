/*
 * Routes LiveData emissions to one of two screens, picked by kind. Kind 0 casts the target to
 * ActivityFragment and writes the blocked and identified counts from CallLogStatistics into its
 * statistics view. Any other kind casts it to ManageActionBogusTab, logs an analytics page view
 * when the disposition is ALLOW or BLOCK, then submits the paging data to that tab's adapter. A
 * target or value of the wrong type for the kind throws ClassCastException at the unchecked cast.
 */
package com.zaltevo.app.cccf.main_flow.activity

import androidx.lifecycle.Observer
import androidx.paging.PagingData
import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.app.cccf.main_flow.manage.action.ManageActionBogusTab
import com.zaltevo.cccf_models.domain.model.calllog.CallLogStatistics
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.logr.Logger

// kind selects which target is updated with the observed value
class ActivityObserver(
    val target: Any,
    val kind: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (kind) {
            0 -> {
                val fragment = target as ActivityFragment
                val stats = value as CallLogStatistics
                fragment.statistics.run {
                    firstText.text = fragment.formatCount(stats.blocked)
                    secondText.text = fragment.formatCount(stats.identified)
                }
            }
            else -> {
                val action = target as ManageActionBogusTab
                val list = value as PagingData<CallRecord.BlockRecord>
                Logger.debug("Received new list")
                // Other dispositions log no event, but their list is still submitted below.
                when (action.disposition) {
                    Disposition.ALLOW -> {
                        action.analytics.logEvent("allowlist_page_view", null, null)
                        Logger.info("FireAnalytics Allow List View Event")
                    }
                    Disposition.BLOCK -> {
                        action.analytics.logEvent("blocklist_page_view", null, null)
                        Logger.info("FireAnalytics Block List View Event")
                    }
                    else -> {}
                }
                // The adapter is nullable, so the list is dropped if none exists yet, even though
                // the page-view event was already logged.
                action.adapter?.submitData(action.lifecycle, list)
            }
        }
    }
}
