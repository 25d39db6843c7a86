package com.zaltevo.app.cccf.main_flow.manage.action

import androidx.paging.LoadState
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.launch

/**
 * Subscribe to changes in RecyclerView load states. Determine whether there is content to show
 * for this tab based on the load states.
 *
 */
internal suspend fun ManageActionBogusTab.subscribeToAdapterStates() {
    adapter!!.loadStateFlow.collect { loadStates ->
        val showEmptyList = if (loadStates.refresh is LoadState.NotLoading) {
            adapter!!.itemCount == 0
        } else {
            false
        }

        Logger2.info("Deciding content for ${binding.callerActionList.adapter?.itemCount} items")
        lifecycleScope.launch { decideContent(showEmptyList, this@subscribeToAdapterStates) }
    }
}
