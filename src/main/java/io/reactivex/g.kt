package io.reactivex

import com.zaltevo.cpsdk.Callback

/**
 * The app's base class (not RxJava) of the manual sync (SyncImpl overrides [h]) and of the
 * signed-in check (AuthSessionChecker overrides [e]); written from those subclasses and the app
 * callers that hold either one as `g`.
 */
abstract class g {
    /** Runs a sync and reports the outcome to [callback]. */
    open fun h(callback: Callback<Any, Throwable>) {
        callback.onError(UnsupportedOperationException("${javaClass.simpleName} does not sync"))
    }

    /** Whether a user is signed in; null when this object does not know. */
    open fun e(): Boolean? = null
}
