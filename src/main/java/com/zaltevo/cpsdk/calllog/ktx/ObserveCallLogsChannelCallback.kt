package com.zaltevo.cpsdk.calllog.ktx

import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.channels.ProducerScope

internal class ObserveCallLogsChannelCallback(
    private val channel: ProducerScope<List<CallLogInfo>>
) : Callback<List<CallLogInfo>, Throwable> {
    override fun onSuccess(result: List<CallLogInfo>) {
        // trySend never suspends, so this plain callback can push into the channel outside a
        // coroutine.
        channel.trySend(result)
    }

    override fun onError(error: Throwable) {
        // Closes the channel with the error; the collector receives it
        channel.close(error)
    }
}
