/*
 * Runs the loop behind an observed query: registers observer m, then on each signal from n calls o
 * and passes the result to p. The finally block removes m even when the loop is cancelled or o
 * throws.
 */
package androidx.room

import java.util.concurrent.Callable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelIterator

class `c$a$a`(
    @JvmField val l: RoomDatabase,
    @JvmField val m: `c$a$b`,
    @JvmField val n: Channel<Unit>,
    @JvmField val o: Callable<Any?>,
    @JvmField val p: Channel<Any?>
) {

    lateinit var j: ChannelIterator<Unit>

    suspend fun invokeSuspend() {
        // Add the InvalidationObserver
        l.invalidationTracker.addObserver(m)

        try {
            j = n.iterator()

            while (j.hasNext()) {
                j.next()
                // Call the callable and send the result
                val result = o.call()

                // send suspends until the collector takes the value, so the next signal is read
                // only after that.
                p.send(result)
            }
        } finally {
            // Ensure the observer is removed
            l.invalidationTracker.removeObserver(m)
        }
    }
}
