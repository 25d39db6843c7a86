/*
 * Copies the current filter into the view model, falling back to CallLogFilter.ALL while the
 * source LiveData holds no value.
 */
package com.zaltevo.app.cccf.main_flow.activity

import androidx.lifecycle.LiveData
import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter

class CallLogFilterCollector(private val viewModel: CallLogViewModel, private val filterData: LiveData<CallLogFilter>) {
    fun collect() {
        viewModel.filter.value = filterData.value ?: CallLogFilter.ALL
    }
}
