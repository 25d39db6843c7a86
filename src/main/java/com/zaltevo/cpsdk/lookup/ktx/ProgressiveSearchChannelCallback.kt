package com.zaltevo.cpsdk.lookup.ktx

import com.zaltevo.cccf_models.domain.model.lookup.ProgressiveSearchResults
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.channels.ProducerScope

/**
 * A [Callback] implementation that emits information about progressive searches.
 *
 * @property channel a [ProducerScope] that will be used to emit received information
 *
 * @constructor Creates a [ProgressiveSearchChannelCallback] that sends information to [channel].
 */
internal class ProgressiveSearchChannelCallback(
    private val channel: ProducerScope<ProgressiveSearchResults>
) : Callback<ProgressiveSearchResults, Throwable> {

    override fun onSuccess(result: ProgressiveSearchResults) {
        // trySend does not suspend, so this can be called from non-coroutine code; the conflated
        // flow downstream keeps only the newest result.
        channel.trySend(result)
    }

    override fun onError(error: Throwable) {
        // Close the channel with the error as its cause; the collector receives it.
        channel.close(error)
    }
}
