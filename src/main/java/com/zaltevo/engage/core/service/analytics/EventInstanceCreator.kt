package com.zaltevo.engage.core.service.analytics

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

/**
 * Instance Creator that creates a generic event
 *
 */
internal class EventInstanceCreator : InstanceCreator<Event> {

    /**
     * Gson calls this when it deserializes an Event and then fills the returned GenericEvent(-1,
     * -1) from the JSON fields.
     */
    override fun createInstance(type: Type?): Event {
        return Event.GenericEvent(-1, -1)
    }
}
