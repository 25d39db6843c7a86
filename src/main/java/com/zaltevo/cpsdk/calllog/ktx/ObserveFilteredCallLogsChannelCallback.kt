package com.zaltevo.cpsdk.calllog.ktx

import androidx.paging.h
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.channels.ProducerScope

internal class ObserveFilteredCallLogsChannelCallback(
    private val channel: ProducerScope<h.b<Int, CallLogInfo>>
) : Callback<h.b<Int, CallLogInfo>, Throwable> {
    override fun onSuccess(result: h.b<Int, CallLogInfo>) {
        // offer never suspends, so this plain callback can push each page into the channel without
        // a coroutine.
        channel.offer(result)
    }

    override fun onError(error: Throwable) {
        // Closes the channel with the error, then rethrows it
        channel.close(error)
        throw error
    }
}
