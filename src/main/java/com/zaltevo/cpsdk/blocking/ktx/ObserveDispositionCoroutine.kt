package com.zaltevo.cpsdk.blocking.ktx

import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.Callback
import com.zaltevo.cpsdk.blocking.BlockingManager
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Sends the [Disposition] values of a given phone number into this producer scope until it
 * is closed. If error, the channel is closed with it
 *
 * @param blockingService Blocking service to be used to fetch Disposition
 * @param number Phone number for which Disposition is required
 */
@ExperimentalCoroutinesApi
internal suspend fun ProducerScope<Disposition?>.observeDispositionCoroutine(
  blockingService: BlockingManager,
  number: String,
) {
  val fetch = blockingService.fetchDispositionFor(
    number,
    object : Callback<Disposition?, Throwable> {
      override fun onSuccess(result: Disposition?) {
        // trySend never suspends, so a value that does not fit the channel buffer is dropped.
        trySend(result)
      }

      override fun onError(error: Throwable) {
        // Closing with the error lets collectors see it.
        close(error)
      }
    },
  )

  // Keeps the producer alive for later callbacks until the channel closes or the collector
  // cancels, then stops the fetch.
  awaitClose { fetch.cancel() }
}

/**
 * Returns a [Flow] of the [Disposition] values of [number].
 */
@ExperimentalCoroutinesApi
fun BlockingManager.observeDisposition(number: String): Flow<Disposition?> = callbackFlow {
    observeDispositionCoroutine(this@observeDisposition, number)
}
