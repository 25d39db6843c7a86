package com.zaltevo.app.cccf.util

import androidx.lifecycle.Observer

// Observer that notifies only if data hasn't already been handled. It's used as part of
// SingleEventLiveData to ensure that data is handled only once.
class SingleEventObserver<T>(
    private val owner: SingleEventLiveData<T>,
    private val observer: Observer<in T>
) : Observer<T> {
    override fun onChanged(t: T) {
        // The flag is shared by every wrapper, so only the first one reached per value delivers
        // it.
        if (owner.pending.compareAndSet(true, false)) {
            observer.onChanged(t)
        }
    }
}
