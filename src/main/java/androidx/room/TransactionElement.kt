/*
 * Defines a coroutine context element whose companion object serves as its own key.
 */
package androidx.room

import kotlin.coroutines.CoroutineContext

class TransactionElement : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<TransactionElement>

    override val key: CoroutineContext.Key<TransactionElement>
        get() = TransactionElement
}
