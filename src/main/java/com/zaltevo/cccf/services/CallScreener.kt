/*
 * Screens each call the system passes in: it injects dependencies, stops unless the user is
 * registered and a CallOperator is set, logs power, standby and network conditions, and turns the
 * call handle into a display number. Incoming calls are then screened in a GlobalScope coroutine
 * on the IO dispatcher, where the caller's verification status is mapped to VerificationStatus and
 * the operator decides whether to block. A block is applied only when the subscriber settings
 * report a subscription. Outgoing and unknown-direction calls are only logged and get no response,
 * and errors at each stage are logged rather than rethrown.
 */
package com.zaltevo.cccf.services

import android.app.usage.UsageStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import android.telecom.Call
import android.telecom.CallScreeningService
import android.telecom.Connection
import androidx.annotation.RequiresApi
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.VerificationStatus
import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettings
import com.zaltevo.cccf.util.NetworkStatus
import com.zaltevo.cccf.util.NumberUtils
import com.zaltevo.cccf_models.domain.exception.PhoneNumberException
import com.zaltevo.focore.blockingutils.exception.BlockingException
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/** Intercept incoming phone calls and determine if they should be blocked or not. */
@RequiresApi(Build.VERSION_CODES.N)
class CallScreener : CallScreeningService() {

    /** An interface that allows responding to a call */
    interface CallOperator {
        /**
         * Decide whether a call should be blocked based on its origin and verification status
         *
         * @param phoneNumber The origin phone number
         * @param verificationStatus The verification status of the origin phone number
         * @return true if the call should be blocked. Otherwise, return false.
         * * **/
        suspend fun shouldBlockCall(phoneNumber: String, verificationStatus: VerificationStatus): Boolean

        /**
         * The called has been blocked
         *
         * @param phoneNumber The origin phone number
         * **/
        fun onCallBlocked(phoneNumber: String)
    }

    /**
     * These are read only after injectCallScreener(this) in onScreenCall; reading an unset
     * lateinit throws UninitializedPropertyAccessException, which is why operator is checked with
     * isInitialized before use.
     */
    lateinit var callHandlingSettings: SubscriberSettings
    lateinit var operator: CallOperator
    lateinit var networkStatus: NetworkStatus
    lateinit var legacyCallAssistantUser: UserRepository

    override fun onScreenCall(callDetails: Call.Details) {
        // Injection and the registration check share this try, so a failed cast, an unset user
        // repository or an unregistered user all end in the same log line, and the call gets no
        // response; the exception type tells these cases apart.
        try {
            (CCCFApp.component as SdkComponent.ServiceInjector).injectCallScreener(this)

            // Don't execute any logic if we haven't registered (yet)
            if (!legacyCallAssistantUser.isRegistered()) {
                throw PhoneNumberException.UserNotRegisteredException()
            }
        } catch (t: Throwable) {
            Logger2.error(t, "Failed to inject dependencies")
            return
        }

        // Don't execute any logic if the operator hasn't been initialized (yet)
        if (!::operator.isInitialized) {
            Logger2.info("Call Screener :: operator not initialized - abort")
            return
        }

        // Guards the synchronous work and the launch itself; exceptions raised inside the
        // coroutine go to its CoroutineExceptionHandler instead.
        try {
            val isDeviceIdleMode =
                (getSystemService(Context.POWER_SERVICE) as PowerManager).isDeviceIdleMode
            val isPowerSaveMode =
                (getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
            val connectivityManager =
                (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            // True only when the active network is metered and this app's background data is
            // restricted; an unmetered network always gives false.
            val isDataSaverOn =
                connectivityManager.isActiveNetworkMetered && connectivityManager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
            val networkState = networkStatus.currentState()
            val appBucket =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    (getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
                        .appStandbyBucket
                } else {
                    // standby buckets are not available before API 28
                    -1
                }
            // These diagnostics are only logged; none of them affects whether the call is blocked.
            Logger2.debug(
                "CallScreener : Doze = $isDeviceIdleMode; bucket = $appBucket; batterySaver = " +
                    "$isPowerSaveMode; dataSaver = $isDataSaverOn; networkState = $networkState"
            )

            // Percent-decoding comes before the scheme is stripped, so "tel:%2B15550100" becomes
            // "+15550100"; a handle without a "tel:" prefix keeps its scheme, and a malformed
            // escape makes decode throw into the outer catch.
            val uri = callDetails.handle.toString()
                .let { URLDecoder.decode(it, StandardCharsets.UTF_8.name()) }
                .removePrefix("tel:")
            val callerPhoneNumber = NumberUtils.toDisplayNumber(uri)

            // There is no else branch, so a direction value outside these three is ignored.
            when (callDetails.callDirection) {
                // onScreenCall returns right after the launch, so the response to the system is
                // sent later from the IO thread.
                Call.Details.DIRECTION_INCOMING -> {
                    // Screen the call asynchronously so suspending functions can be called
                    GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, t -> Logger2.error(t, "Couldn't screen call as planned") }) {
                        Logger2.info("Received call from [$callerPhoneNumber]")
                        // On API 30 and up, NOT_VERIFIED and PASSED map directly and every other
                        // status becomes FAILED; older releases lack the field and get
                        // NOT_APPLICABLE.
                        val verificationStatus: VerificationStatus =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                when (callDetails.callerNumberVerificationStatus) {
                                    Connection.VERIFICATION_STATUS_NOT_VERIFIED -> VerificationStatus.NOT_VERIFIED
                                    Connection.VERIFICATION_STATUS_PASSED -> VerificationStatus.PASSED
                                    else -> VerificationStatus.FAILED
                                }
                            } else {
                                VerificationStatus.NOT_APPLICABLE
                            }
                        // The subscription check comes after the operator's verdict, so a block
                        // verdict is honoured only for subscribed users; otherwise the call is
                        // allowed.
                        if (operator.shouldBlockCall(callerPhoneNumber, verificationStatus)) {
                            if (!callHandlingSettings.isSubscribed()) {
                                Logger2.info("Local blocking is disabled, will not block call from [$callerPhoneNumber].")
                                // A default CallResponse lets the call through unchanged.
                                respondToCall(callDetails, CallScreeningService.CallResponse.Builder().build())
                            } else {
                                try {
                                    Logger2.info("Blocking call from [$callerPhoneNumber]")
                                    // Rejects the call as if the user had declined it, with no
                                    // call log entry and no notification.
                                    respondToCall(
                                        callDetails,
                                        CallScreeningService.CallResponse.Builder()
                                            .setDisallowCall(true)
                                            .setRejectCall(true)
                                            .setSkipCallLog(true)
                                            .setSkipNotification(true)
                                            .build()
                                    )
                                    // A BlockingException from respondToCall or onCallBlocked is
                                    // only logged; if respondToCall throws it, the operator is not
                                    // notified.
                                    operator.onCallBlocked(callerPhoneNumber)
                                } catch (e: BlockingException) {
                                    Logger2.warn("Couldn't block - " + e.message)
                                }
                            }
                        } else {
                            respondToCall(callDetails, CallScreeningService.CallResponse.Builder().build())
                        }
                    }
                }

                // No respondToCall is made here; for outgoing calls, callerPhoneNumber holds the
                // dialled number.
                Call.Details.DIRECTION_OUTGOING -> {
                    Logger2.info("Outgoing call to [$callerPhoneNumber]")
                }
                Call.Details.DIRECTION_UNKNOWN -> {
                    // Do nothing but log. We are not handling any other call directions
                    Logger2.info("Unknown call direction [$callerPhoneNumber]")
                }
            }
        } catch (t: Throwable) {
            // Synchronous failures end here, and this service sends no response for the call.
            Logger2.error(t, "Couldn't screen call as planned")
        }
    }
}
