package androidx.room

import kotlinx.coroutines.channels.Channel

class `c$a$b`(
    tableNames: Array<String>,
    @JvmField val b: Channel<Unit>
) : InvalidationTracker.Observer(tableNames) {

    /**
     * trySend never blocks the tracker; conflation merges signals not yet read.
     */
    override fun onInvalidated(tables: Set<String>) {
        // Only signal the change; the collecting coroutine re-runs the query.
        b.trySend(Unit)
    }
}
