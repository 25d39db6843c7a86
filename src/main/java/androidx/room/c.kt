/*
 * Entry point of the observed query. coroutineScope makes the launched query coroutine a child, so
 * this call does not return until that child ends, and cancelling the collector cancels it too.
 */
package androidx.room

import java.util.concurrent.Callable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector

class c(
    @JvmField val l: Boolean,
    @JvmField val m: RoomDatabase,
    @JvmField val n: Array<String>,
    @JvmField val o: Callable<Any?>
) {

    lateinit var k: FlowCollector<Any?>

    suspend fun invokeSuspend(flow: FlowCollector<Any?>) {
        this.k = flow

        coroutineScope {
            val producerFlow = `c$a`(
                l,
                m,
                flow,
                n,
                o
            )
            producerFlow.invokeSuspend(this)
        }
    }
}
