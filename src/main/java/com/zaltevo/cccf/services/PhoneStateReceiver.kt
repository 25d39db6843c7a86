package com.zaltevo.cccf.services

import android.Manifest
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.app.cccf.util.notifications.NotificationSpec
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.VerificationStatus
import com.zaltevo.cccf.usecase.schedule_worker.ScheduleWorkerTask
import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettings
import com.zaltevo.cccf.util.NetworkStatus
import com.zaltevo.cccf.util.NumberUtils
import com.zaltevo.cccf_models.domain.exception.PhoneNumberException
import com.zaltevo.cccf_models.provider.notification.NotificationProvider
import com.zaltevo.focore.analytics_core.AnalyticsBus
import com.zaltevo.focore.blockingutils.exception.BlockingException
import com.zaltevo.focore.blockingutils.strategy.ReflectiveEndCallFallbackStrategy
import com.zaltevo.focore.blockingutils.strategy.ReflectiveEndCallStrategy
import com.zaltevo.focore.blockingutils.strategy.TelecomEndCallStrategy
import com.zaltevo.logr.Logger
import com.google.firebase.platforminfo.c
import com.eldevex.android.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A BroadcastReceiver for incoming calls on a user's phone.
 *
 * This class contains the essential logic required to identify, handle,
 * and block incoming calls as needed by the user.
 */
class PhoneStateReceiver : BroadcastReceiver() {
    /**
     * Determines what to do with an incoming or ended call.
     */
    abstract class CallOperator {
        /**
         * Check call verification status.
         *
         * This method should determine how to respond to this call based on the given
         * [VerificationStatus].
         *
         * @param phoneNumber The phone number to be verified.
         * @param status The status of an attempt to verify this caller.
         * @return True if this call should be blocked, false otherwise.
         */
        abstract suspend fun checkCallVerification(phoneNumber: String, status: VerificationStatus): Boolean

        /**
         * Next step when an incoming call is allowed to be answered.
         *
         * @param phoneNumber The phone number of the incoming call.
         */
        abstract fun onCallAllowed(phoneNumber: String)

        /**
         * Next step when a call has been blocked.
         *
         * @param phoneNumber The phone number that called.
         */
        abstract fun onCallBlocked(phoneNumber: String)

        /**
         * Next step when a call was answered.
         *
         * @param phoneNumber The phone number of the incoming caller.
         */
        abstract fun onCallAnswered(phoneNumber: String)

        /**
         * Next step when an incoming call disconnects.
         *
         * @param phoneNumber The phone number of the incoming call.
         */
        abstract fun onCallEnded(phoneNumber: String)
    }

    /**
     * Not injected. It must be assigned before a phone-state broadcast arrives, or each call-state
     * branch fails with an uninitialized-property exception that its own catch only logs.
     */
    lateinit var operator: CallOperator

    @Inject
    internal lateinit var scheduleContactDeleteWorker: ScheduleWorkerTask

    @Inject
    internal lateinit var user: UserRepository

    @Inject
    internal lateinit var getAppContactUseCase: c

    @Inject
    internal lateinit var callHandlingSettings: SubscriberSettings

    @Inject
    internal lateinit var scheduleEnableCallBlockingUseCase: ApiTaskDispatcher

    @Inject
    internal lateinit var notificationProvider: NotificationProvider

    @Inject
    internal lateinit var networkStatus: NetworkStatus

    /**
     * Both arguments are nullable in this override. A null context or intent returns without doing
     * any work.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        intent ?: return

        try {
            // Inject dependencies and abort unless the user is registered.
            val sdkComponent = CCCFApp.component
            (sdkComponent as SdkComponent.ServiceInjector).injectPhoneStateReceiver(this)

            // The unregistered-user throw is caught by the same handler as an injection failure,
            // so both end the broadcast quietly with the same warning.
            if (!user.isRegistered()) {
                throw PhoneNumberException.UserNotRegisteredException()
            }
        } catch (any: Throwable) {
            Logger.log.warn(any, "Could not inject dependencies, aborting")
            return
        }

        // Only phone-state-changed intents are handled. Any other action falls through and is
        // ignored.
        if (intent.action != null && intent.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
            // On API level 28 and up, wait for an intent that carries the phone number.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
                Logger.log.debug("Returning.  Waiting for next intent")
                return
            }

            // This display-formatted value is used for verification, blocking and the contact
            // lookup; the emergency match takes the number as dialled.
            val incomingNumber = NumberUtils.toDisplayNumber(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER))
            val stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE)

            when (stateStr) {
                TelephonyManager.EXTRA_STATE_RINGING -> {
                    // checkCallVerification suspends, so the decision runs in a coroutine.
                    // onReceive returns before the call is blocked or allowed.
                    GlobalScope.launch(Dispatchers.Default) {
                        try {
                            // The power, network and standby readings below are only logged. They
                            // never affect whether the call is blocked.
                            val isDeviceIdleMode = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isDeviceIdleMode

                            val isBatterySaver = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode

                            // Data saver counts as on only when the active network is metered and
                            // background restriction is ENABLED. Whitelisted, disabled and unknown
                            // statuses report false.
                            val isDataSaverOn = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).let { cm ->
                                cm.isActiveNetworkMetered && when (cm.restrictBackgroundStatus) {
                                    ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED -> true

                                    ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED -> false

                                    ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED -> false

                                    else -> false
                                }
                            }

                            val networkState = networkStatus.currentState()

                            // appStandbyBucket exists only from API 28, so -1 is logged on older
                            // versions.
                            val bucket =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                                    usageStatsManager.appStandbyBucket
                                } else {
                                    -1
                                }
                            Logger.log.verbose("PhoneStateReceiver : Doze = $isDeviceIdleMode; bucket = $bucket; batterySaver = $isBatterySaver; dataSaver = $isDataSaverOn; networkState = $networkState")

                            Logger.log.info("Call RINGING [$incomingNumber]")
                            // The status passed from this receiver is always NOT_APPLICABLE.
                            val isCallBlocked = operator.checkCallVerification(incomingNumber, VerificationStatus.NOT_APPLICABLE)
                            // A true result can still leave the call ringing, because blockCall
                            // does nothing while local blocking is unsubscribed. A call let through
                            // gets the caller's temporary contact, which the IDLE branch removes.
                            if (isCallBlocked) blockCall(context, incomingNumber) else {
                                operator.onCallAllowed(incomingNumber)
                                ContactCreatorService.startContactCreator(context, incomingNumber)
                            }
                        } catch (any: Exception) {
                            Logger.log.error(any, "Couldn't respond to incoming call properly.")
                        }
                    }
                }

                // onCallEnded runs synchronously first. If it throws, the contact-deletion
                // coroutine is never launched.
                TelephonyManager.EXTRA_STATE_IDLE -> {
                    Logger.log.info("Call ENDED [$incomingNumber]")
                    try {
                        operator.onCallEnded(incomingNumber)
                        GlobalScope.launch(Dispatchers.Default) {
                            try {
                                // A null result only logs. Any other result schedules deletion for
                                // this number.
                                val contact = getAppContactUseCase.f(incomingNumber)
                                if (contact == null) {
                                    Logger.log.info("Not a call from an app-created contact")
                                } else scheduleContactDeleteWorker.scheduleDeletion(incomingNumber, true)
                            } catch (any: Exception) {
                                Logger.log.error(any, "Couldn't schedule contact deletion")
                            }
                        }
                    } catch (any: Exception) {
                        Logger.log.error(any, "Couldn't respond to call ended.")
                    }
                }

                // onCallAnswered runs before the emergency check. If it throws, the emergency
                // handling below is skipped.
                TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                    Logger.log.info("Call ANSWERED [$incomingNumber]")
                    try {
                        operator.onCallAnswered(incomingNumber)

                        // An emergency number disables local blocking, notifies the user
                        // and schedules blocking to be re-enabled.
                        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        // Requiring isSubscribed means disabling, notifying and scheduling
                        // re-enable happen only while blocking is on. A second emergency call
                        // after that does nothing here.
                        if (isEmergencyNumber(tm, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER).orEmpty()) && callHandlingSettings.isSubscribed()) {
                            callHandlingSettings.setSubscribed(false)
                            AnalyticsBus.publish("disabled_emergency")
                            val notifier = notificationProvider.notificationUseCase
                            // Without a notification use case, no notification is shown, but
                            // blocking stays disabled and re-enabling is still scheduled.
                            if (notifier != null) {
                                val resourceHolder = notifier.resourceHolder
                                NotificationSpec.AutoDisabledNotification(
                                    notifier.context.getString(R.string.emergency_call_detected),
                                    notifier.context.getString(R.string.app_disabled_emergency),
                                    notifier.context.getString(R.string.app_disabled_emergency),
                                ).show(resourceHolder.context)
                            }
                            scheduleEnableCallBlockingUseCase.start()
                        }
                    } catch (any: Exception) {
                        Logger.log.error(any, "Couldn't respond to call answered")
                    }
                }

                else -> {
                    // This branch also covers intents whose state extra is missing or null.
                    Logger.log.info("Received intent with state [$stateStr]; IGNORING")
                }
            }
        }
    }

    /**
     * When unsubscribed, the call is only logged and onCallBlocked is not invoked.
     */
    private fun blockCall(context: Context, incomingNumber: String) {
        if (!callHandlingSettings.isSubscribed()) {
            Logger.log.debug("Local blocking is disabled, will not block call from [$incomingNumber].")
        } else {
            try {
                Logger.log.debug("""Blocking call from [$incomingNumber]""")
                // Pick the call-ending strategy from the granted permission and the platform level.
                val endCallStrategy =
                    when {
                        // The permission check comes first and wins on every API level. Without
                        // it, the strategy depends on whether the platform is below API 28.
                        ContextCompat.checkSelfPermission(context, Manifest.permission.MODIFY_PHONE_STATE) == PackageManager.PERMISSION_GRANTED -> {
                            ReflectiveEndCallFallbackStrategy()
                        }

                        Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> {
                            ReflectiveEndCallStrategy()
                        }

                        else -> {
                            TelecomEndCallStrategy()
                        }
                    }
                endCallStrategy.endCall(context)

                // Reached only when endCall returns without a BlockingException. Other exceptions
                // propagate to the caller's catch.
                operator.onCallBlocked(incomingNumber)
            } catch (being: BlockingException) {
                Logger.log.warn("Couldn't block - ${being.message}")
            }
        }
    }

    /**
     * The match is an exact string comparison against the number as dialled, so any formatting
     * difference gives false.
     */
    private fun isEmergencyNumber(tm: TelephonyManager, incomingNumber: String): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A match in the platform list returns at once, without logging.
            tm.emergencyNumberList.values.forEach { list ->
                list.forEach { number -> if (number.number == incomingNumber) return true }
            }
            false
        } else {
            // Below API 29, the fixed string list is used instead.
            EmergencyNumbers.EMERGENCY_NUMBER_STRINGS.contains(incomingNumber)
        }.also { isEmergency ->
            Logger.log.verbose("[$incomingNumber] ${if (isEmergency) "IS" else "IS NOT"} an emergency phone number")
        }
    }
}
