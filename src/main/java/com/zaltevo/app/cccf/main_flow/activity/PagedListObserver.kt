/*
 * Hands each new paging snapshot of formatted call-log records to the ActivityFragment adapter,
 * scoping submission to the fragment's lifecycle rather than a view model scope.
 */
package com.zaltevo.app.cccf.main_flow.activity

import androidx.lifecycle.Observer
import androidx.paging.PagingData
import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.logr.Logger

class PagedListObserver<T>(private val fragment: ActivityFragment) : Observer<PagingData<CallRecord.CallLogRecord>> {
    override fun onChanged(list: PagingData<CallRecord.CallLogRecord>) {
        fragment.adapter.submitData(fragment.lifecycle, list)
        Logger.verbose("Submitting list to be displayed")
    }
}
