package com.zaltevo.app.cccf.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zaltevo.logr.Logger2
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData class whose values are delivered only once, to a single observer. This class is
 * to be used for SingleEvent values.
 */
class SingleEventLiveData<T> : MutableLiveData<T>() {

    /**
     * Set true by each setValue and cleared by the first wrapped observer that delivers the value.
     */
    val pending: AtomicBoolean = AtomicBoolean(false)

    /**
     * Override observe and wrap the observer so that each value is delivered only once.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only active observers are counted, so adding one beside an inactive observer gives no
        // warning.
        if (hasActiveObservers()) {
            Logger2.logger.warn("Multiple observers registered but only one will be notified of changes.")
        }
        super.observe(owner, SingleEventObserver<T>(this, observer))
    }

    /**
     * Override setValue and set pending to true when a new value is set on the event live data.
     */
    override fun setValue(value: T) {
        // Must come before super.setValue, which dispatches to active observers right away;
        // otherwise they would find the flag false and skip the value.
        pending.set(true)
        super.setValue(value)
    }
}
