package com.zaltevo.cpsdk.calllog.ktx

import androidx.paging.DataSource
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.channels.ProducerScope

internal class ObserveFilteredCallLogsChannelCallback(
    private val channel: ProducerScope<DataSource.Factory<Int, CallLogInfo>>
) : Callback<DataSource.Factory<Int, CallLogInfo>, Throwable> {
    override fun onSuccess(result: DataSource.Factory<Int, CallLogInfo>) {
        // trySend never suspends, so this plain callback can push each page into the channel without
        // a coroutine.
        channel.trySend(result)
    }

    override fun onError(error: Throwable) {
        // Closes the channel with the error; the collector receives it
        channel.close(error)
    }
}
