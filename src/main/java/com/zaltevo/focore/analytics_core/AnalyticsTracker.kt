/*
 * Base for analytics destinations. Once a tracker is built, subscribe must be called; after that,
 * each bus event whose flags cover the mask is converted and logged. It is sent only while the
 * latest enabled value is true.
 */
package com.zaltevo.focore.analytics_core

import io.reactivex.observers.DisposableObserver

abstract class AnalyticsTracker<T>(val mask: Int) {
    private var enabled = false

    fun subscribe() {
        // The subject replays its latest value, so a tracker that subscribes late still starts
        // with the current state.
        AnalyticsBus.enabledSubject.subscribe(object: DisposableObserver<Boolean>() {
            override fun onComplete() {}

            override fun onNext(boolean: Boolean) {
                enabled = boolean
            }

            override fun onError(e: Throwable) {}
        })
        AnalyticsBus.eventSubject
            .filter(EventFilter(this))
            .map { convert(it) }
            .doOnNext { logEvent(it) }
            .subscribe(object: DisposableObserver<T>() {
                override fun onComplete() {}

                override fun onNext(t: T) {
                    if (enabled) {
                        sendEvent(t)
                    }
                }

                override fun onError(e: Throwable) {}
            })
    }

    abstract fun logEvent(event: T)

    abstract fun sendEvent(event: T)

    abstract fun convert(event: AnalyticsEvent): T
}
