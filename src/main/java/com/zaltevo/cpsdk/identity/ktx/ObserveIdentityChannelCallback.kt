package com.zaltevo.cpsdk.identity.ktx

import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.channels.ProducerScope

/**
 * A [Callback] implementation that emits information about the latest identity result.
 *
 * @property channel a [ProducerScope] that will be used to emit received information
 *
 * @constructor Creates an [ObserveIdentityChannelCallback] that sends information to [channel].
 */
internal class ObserveIdentityChannelCallback(
    private val channel: ProducerScope<IdentityInfo>
) : Callback<IdentityInfo, Throwable> {
    /**
     * Closing with the error makes the collector throw it.
     */
    override fun onError(error: Throwable) {
        channel.close(error)
    }

    override fun onSuccess(result: IdentityInfo) {
        // trySend does not suspend, so this can be called outside coroutines.
        channel.trySend(result)
    }
}
