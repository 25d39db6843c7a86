package com.zaltevo.engage.core.challenge

import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler

/**
 * Type 0 reports a successful initialization to a registration handler; any other type
 * hands an event to the handler stored as the key of a map entry
 */
internal class CallbackRunnable constructor(val target: Any?, val argument: Any?, val type: Int): Runnable {

    /**
     * A target or argument whose runtime type does not match its type code throws
     * ClassCastException when run.
     */
    override fun run() {
        when (type) {
            0 -> {
                (target as EngageRegistrationHandler).onInitializationSuccess(argument as String)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val entry = target as Map.Entry<EventHandler<Any>, *>
                @Suppress("UNCHECKED_CAST")
                val event = argument as Event<Any>
                entry.key.handle(event)
            }
        }
    }
}
