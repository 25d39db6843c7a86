/*
 * Shared handler that starts registration through EngageApp and relays its initialization, success
 * and failure callbacks to every listener. Each register call stamps the attempt time; a retry is
 * allowed only once more than 4000 ms have passed, and a main-thread loop reports that state to
 * listeners every second until it is.
 */
package com.zaltevo.cccf.services

import android.os.Handler
import android.os.Looper
import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.challenge.EngageRegistrationError
import com.zaltevo.engage.core.challenge.EngageRegistrationHandler
import java.util.Date
import java.util.HashSet

/**
 * Singleton registration handler that throttles registration retries
 * and forwards registration events to its listeners.
 */
class RegistrationNotifier private constructor() : EngageRegistrationHandler {

    /**
     * Callers add and remove listeners directly; the HashSet ignores a listener added twice.
     */
    val listeners: MutableSet<RegistrationListener> = HashSet()
    /**
     * Null until the first register call, and null counts as no wait.
     */
    private var registrationTime: Date? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private var instance: RegistrationNotifier? = null

        fun getInstance(): RegistrationNotifier =
            instance ?: RegistrationNotifier().also { instance = it }
    }

    fun register(e164PhoneNumber: String) {
        EngageApp.instance.register(e164PhoneNumber, this)
        // Record the attempt so retries can be throttled.
        registrationTime = Date()
        mainHandler.post { notifyListeners() }
    }

    fun isRetryAllowed(): Boolean {
        return registrationTime == null || Date().time - registrationTime!!.time > 4000
    }

    fun remainingWaitMillis(): Long {
        val currentTime = Date().time

        return if (registrationTime == null) {
            0
        } else {
            // Example: registered at 10000 and now 11500 gives an exit time of 14000, so 2500
            // remains; at 14000 or later it is 0.
            val exitTime = registrationTime!!.time + 4000
            if (currentTime <= exitTime) {
                exitTime - currentTime
            } else {
                0
            }
        }
    }

    private fun notifyListeners() {
        val retryAllowed = isRetryAllowed()
        val remainingWaitInMillis = remainingWaitMillis()
        listeners.forEach { listener: RegistrationListener ->
            listener.onRetryStateChanged(retryAllowed, remainingWaitInMillis)
        }
        // Reposts every second while retry is blocked; at exactly 4000 ms elapsed this reports
        // false with 0 remaining, so one more tick follows.
        if (!retryAllowed) {
            mainHandler.postDelayed({ notifyListeners() }, 1000L)
        }
    }

    override fun onInitializationSuccess(phoneNumber: String?) {
        listeners.forEach { it.onInitializationSucceeded() }
    }

    override fun onRegistrationFailure(phoneNumber: String?, error: EngageRegistrationError) {
        listeners.forEach { it.onRegistrationFailed(error) }
    }

    override fun onRegistrationSuccess(userNumber: String) {
        listeners.forEach { it.onRegistrationSucceeded() }
    }
}
