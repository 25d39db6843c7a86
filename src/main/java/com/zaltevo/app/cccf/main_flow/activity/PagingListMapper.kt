/*
 * Turns a DataSource.Factory of raw CallLogInfo into LiveData of paged, formatted records. Each
 * item is mapped through BlockingCallLogFormatAction. The mapped factory becomes a paging source
 * that loads on Dispatchers.IO. A Pager built with the view model's paging config then exposes its
 * flow as LiveData.
 */
package com.zaltevo.app.cccf.main_flow.activity

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.paging.DataSource
import androidx.paging.Pager
import androidx.paging.PagingData
import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import kotlinx.coroutines.Dispatchers

class PagingListMapper(private val viewModel: CallLogViewModel): Function<DataSource.Factory<Int, CallLogInfo>, LiveData<PagingData<CallRecord.CallLogRecord>>> {
    override fun apply(input: DataSource.Factory<Int, CallLogInfo>): LiveData<PagingData<CallRecord.CallLogRecord>> {
        return input
            .map(BlockingCallLogFormatAction(viewModel))
            .let {
                // Loading on the IO dispatcher means the runBlocking format step blocks an IO
                // worker, not the main thread.
                Pager(viewModel.pagingConfig, pagingSourceFactory = it.asPagingSourceFactory(Dispatchers.IO))
                    .flow
                    .asLiveData()
            }
    }
}
