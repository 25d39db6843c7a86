/*
 * Watches the ActivityFragment adapter's combined load states and updates the screen on every
 * emission. Each time, it stops the pull-to-refresh spinner, swaps between the empty-content
 * layout and the recycler view, and scrolls the list back to the top. collectAdapterStates
 * suspends while collecting, so it needs a coroutine tied to the fragment's view.
 */
package com.zaltevo.app.cccf.main_flow.activity

import android.view.View
import android.widget.LinearLayout
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.FlowCollector

class AdapterStatesCollector(
    private val fragment: ActivityFragment
) {
    suspend fun collectAdapterStates() = with(fragment) {
        adapter.loadStateFlow.collect(LoadStateCollector())
    }

    fun ActivityFragment.LoadStateCollector() = FlowCollector<CombinedLoadStates> {
        // Counts as empty only after a refresh has finished and no items are loaded; for example,
        // a refresh still in Loading with zero items keeps the list visible.
        val isQueryEmpty = it.refresh is LoadState.NotLoading && adapter.itemCount == 0

        binding.refreshLayout.isRefreshing = false

        if(isQueryEmpty) {
            (emptyContent.g as LinearLayout).visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        } else {
            (emptyContent.g as LinearLayout).visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }

        // Skipped when no layout manager is attached.
        binding.recyclerView.layoutManager?.run {
            SlowSmoothScroller(binding.rootLayout.context).run {
                targetPosition = 0
                startSmoothScroll(this)
            }
        }
    }
}
