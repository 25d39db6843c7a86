package com.zaltevo.app.cccf.main_flow.activity

import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.launch

/**
 * Pull to refresh on the call log: refreshes the calls in the view model's scope; the new list
 * arrives through the observed paging data.
 */
class ActivityRefreshListener(private val fragment: ActivityFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.viewModel.viewModelScope.launch {
            fragment.viewModel.refreshCallLogs()
        }
    }
}
