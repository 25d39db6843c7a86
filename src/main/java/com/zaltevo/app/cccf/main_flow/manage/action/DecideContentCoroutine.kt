package com.zaltevo.app.cccf.main_flow.manage.action

import android.view.View
import kotlinx.coroutines.delay

// Waits briefly, then shows either the list or the empty state
internal suspend fun decideContent(
    showEmptyState: Boolean,
    tab: ManageActionBogusTab
) {
    // Applies the decision 50 ms after the load state arrives.
    delay(50L)
    if (showEmptyState) {
        tab.binding.callerActionList.visibility = View.GONE
        tab.binding.emptyContent.root.visibility = View.VISIBLE
    } else {
        tab.binding.callerActionList.visibility = View.VISIBLE
        tab.binding.emptyContent.root.visibility = View.GONE
    }
}
