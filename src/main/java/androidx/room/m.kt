/*
 * Delivers one of two callbacks chosen by b, with h as the receiver and g as the argument. Values
 * of b other than 1 and 2 do nothing.
 */
package androidx.room

import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.ListenerHolder
import com.zaltevo.engage.core.challenge.EngageRegistrationHandler

class m : Runnable {
    @JvmField
    val b: Int

    @JvmField
    val h: Any?

    @JvmField
    val g: Any?

    constructor(h: Any?, g: Any?, b: Int) {
        this.b = b
        this.h = h
        this.g = g
    }

    override fun run() {
        // b selects the action and the types h and g are cast to. A mismatch throws
        // ClassCastException.
        when (b) {
            1 -> {
                val callback = h as EngageRegistrationHandler
                val number = g as String
                callback.onRegistrationSuccess(number)
            }
            2 -> {
                val listenerHolder = h as ListenerHolder
                val engagePushedContent = g as EngageApp.EngagePushedContent
                // No call is made when contentPushedListener is null.
                listenerHolder.contentPushedListener?.onPushed(engagePushedContent)
            }
        }
    }
}
