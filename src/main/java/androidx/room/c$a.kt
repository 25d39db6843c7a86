/*
 * Sets up one observed query for each collection. It builds a conflated signal channel, an
 * observer that feeds it, a cached dispatcher and a rendezvous result channel. A child coroutine
 * runs the query loop while this coroutine forwards results to n.
 */
package androidx.room

import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.asCoroutineDispatcher

class `c$a`(
    @JvmField val l: Boolean,
    @JvmField val m: RoomDatabase,
    @JvmField val n: FlowCollector<Any?>,
    @JvmField val o: Array<String>,
    @JvmField val p: Callable<Any?>
) {

    // Scope the producer runs in
    lateinit var k: CoroutineScope

    suspend fun invokeSuspend(scope: CoroutineScope) {
        this.k = scope

        // Conflated, so several invalidations that arrive before the loop reads collapse into one
        // rerun.
        val invalidationChannel = Channel<Unit>(Channel.CONFLATED)
        val observer = `c$a$b`(o, invalidationChannel)
        // Primes the channel so the query runs once right away, before any table changes.
        invalidationChannel.trySend(Unit)

        // l picks the transaction executor over the query executor. The dispatcher is kept in
        // backingFieldMap, so each executor is wrapped only once per database.
        val dispatcher = if (l) {
            m.backingFieldMap.getOrPut("TransactionDispatcher") {
                m.transactionExecutor.asCoroutineDispatcher()
            } as CoroutineDispatcher
        } else {
            m.backingFieldMap.getOrPut("QueryDispatcher") {
                m.queryExecutor.asCoroutineDispatcher()
            } as CoroutineDispatcher
        }

        // Rendezvous: each send waits for emitAll to take the value, so queries never run ahead of
        // the collector.
        val resultChannel = Channel<Any?>(Channel.RENDEZVOUS)

        // Launch a new coroutine in the provided scope
        scope.launch(dispatcher) {
            val invalidationLoop = `c$a$a`(
                m,
                observer,
                invalidationChannel,
                p,
                resultChannel
            )
            invalidationLoop.invokeSuspend()
        }

        // Emit results from resultChannel to the downstream flow
        n.emitAll(resultChannel)
    }
}
