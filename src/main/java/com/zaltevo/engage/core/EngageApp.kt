package com.zaltevo.engage.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.PowerManager
import androidx.annotation.Keep
import com.zaltevo.engage.core.challenge.EngageNumberChangeError
import com.zaltevo.engage.core.challenge.EngageNumberChangeHandler
import com.zaltevo.engage.core.challenge.EngageRegistrationHandler
import com.zaltevo.engage.core.challenge.EngageUnregistrationHandler
import com.zaltevo.engage.core.config.EngageAppParams
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.domain.model.CydPushMessage
import com.zaltevo.engage.core.domain.usecase.ChangeNumberUseCase
import com.zaltevo.engage.core.domain.usecase.ContentPushUseCase
import com.zaltevo.engage.core.domain.usecase.FinishChallengeUseCase
import com.zaltevo.engage.core.domain.usecase.IsCydOwnerUseCase
import com.zaltevo.engage.core.domain.usecase.PushMessageParser
import com.zaltevo.engage.core.domain.usecase.RefreshTokenUseCase
import com.zaltevo.engage.core.domain.usecase.RegistrationCheckUseCase
import com.zaltevo.engage.core.domain.usecase.UnregisterNumberUseCase
import com.zaltevo.engage.core.domain.usecase.UseCase.Companion.dispatch
import com.zaltevo.engage.core.repo.source.LocalRegistrationRepository
import com.zaltevo.engage.core.service.analytics.AnalyticsManager
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.EngageStorage
import com.zaltevo.engage.core.util.exception.EngageIllegalOperationException
import com.zaltevo.engage.core.util.exception.EngageInitException
import com.zaltevo.engage.core.util.exception.EngageParameterException
import com.zaltevo.engage.core.util.log.L
import java.io.Serializable
import java.util.UUID

/**
 * Entry point of Engage Client.
 * The instance of this object can be obtained via getInstance() function.
 */

@Keep
class EngageApp private constructor() {

    @Keep
    companion object {

        /**
         * The single Engage client instance. It cannot be created directly.
         */

        private val engageAppInst = EngageApp()

        /**
         * Identifier used for a registered number that is not known.
         */

        const val UNKNOWN_NUMBER = "UNKNOWN_REGISTERED_NUMBER"

        /**
         * A getter for Engage client instance.
         */

        @JvmStatic
        val instance: EngageApp get() = when (isInitialized) {
            // getInstance() only hands out the singleton once the controller is set, so every
            // instance method can dereference engageController with !! without a second check.
            true -> engageAppInst
            // This throws rather than returning null, so Java callers must check isInitialized()
            // first or catch EngageInitException.
            false -> throw EngageInitException("Engage is not initialized.")
        }

        /**
         * This is a public method to check whether Engage is initialized or not yet.
         *
         * @return Represent if the Engage SDK has been initialized or not
         */

        @JvmStatic
        val isInitialized: Boolean get() = EngageSdk.engageController != null

        /**
         * This is a public method that checks whether the push message data belongs to Engage.
         *
         * @param messageData The data from the Push Message
         */

        @JvmStatic
        fun isEngageMessage(messageData: Map<String, String>?): Boolean {
            return when {
                // A null map is rejected here without touching the dependencies, so this check is
                // cheap for non-Engage pushes.
                messageData == null -> false
                else -> (EngageSdk.iAppSettings.isCydOwnerUseCase as IsCydOwnerUseCase).execute(messageData)
            }
        }

        /**
         * This is a public method that will provide you with the SDK version.
         *
         */

        @JvmStatic
        fun getSdkVersion(): String {
            EngageSdk.iAppSettings
            return "3.1.2"
        }

        /**
         * This is a public method that will provide you with the state of the SDK, whether it's enabled or not.
         *
         * @param context The Application Context
         */

        @JvmStatic
        fun isEnabled(context: Context) =
                (EngageSdk.iAppSettings.storage as EngageStorage).isEnabled(context)

        /**
         * This is a public method that checks whether a phone number is registered with Engage.
         *
         * @param context The Application Context
         * @param number  The phone number to check
         */

        @JvmStatic
        fun isPhoneNumberRegistered(context: Context, number: String): Boolean =
                (EngageSdk.iAppSettings.registrationCheckUseCase as RegistrationCheckUseCase)
                        .execute(RegistrationCheckUseCase.Params(context.applicationContext, number))

        /**
         * This is a public method that will provide you with the phone numbers registered with Engage.
         *
         * @param context The Application Context
         */

        @JvmStatic
        fun getRegisteredPhoneNumbers(context: Context): List<String> =
                ((EngageSdk.iAppSettings.registrationRepository as LocalRegistrationRepository)
                        .getRegistrations(context)).map {
                    // Only the number strings are returned. An empty list means nothing is
                    // registered, and onDeletedMessages relies on that to skip its work.
                    it.number
                }

        /**
         * This is a public method to initialize the SDK.
         * You should make it the first call before using any other Engage public method.
         *
         * @param context the Application Context
         */

        @JvmStatic
        fun initializeEngage(context: Context) {
            // EngageInitProvider also calls EngageSdk.initialize at process start, so this call
            // may run after initialization has already happened.
            EngageSdk.initialize(context)
        }

        /**
         * Optional interface that is called when the content is pushed
         *
         * @see OnEngageContentPushedListener
         *
         * @param listener the OnEngageContentPushedListener implementation
         */

        @JvmStatic
        fun setContentPushedListener(listener: OnEngageContentPushedListener) {
            // There is a single listener slot. Setting a new listener replaces the previous one.
            EngageSdk.componentRegistry.contentPushedListener = listener
        }

        /**
         * Optional interface that is called when Engage display a contact name
         *
         * @see OnEngageContentDisplayedListener
         *
         * @param listener the OnEngageContentDisplayedListener implementation
         */

        @JvmStatic
        fun setContentDisplayedListener(listener: OnEngageContentDisplayedListener) {
            // There is a single listener slot. Setting a new listener replaces the previous one.
            EngageSdk.componentRegistry.contentDisplayedListener = listener
        }
    }

    /************************* Public Methods **********************************/

    /**
     * This is a public method that will register a phone number with Engage on behalf of your application.
     * You must call initializeEngage() before calling this method.
     *
     * @param number                The phone number to register
     * @param registrationHandler   EngageRegistrationHandler implementation
     * @see EngageRegistrationHandler
     */

    fun register(number: String, registrationHandler: EngageRegistrationHandler) {
        (EngageSdk.engageController!! as EngageControllerImpl).challenge
                .onChallengeStarted(number, registrationHandler)
    }

    /**
     * This is a public method that will unregister a phone number with Engage.
     * You must call initializeEngage() before calling this method.
     *
     * @param number                The phone number to unregister
     * @param handler               EngageUnregistrationHandler implementation
     * @see EngageUnregistrationHandler
     */

    @Throws(EngageIllegalOperationException::class)
    fun unregister(number: String, handler: EngageUnregistrationHandler) {
        // Unlike changeNumber, this has no fallback branch. If the context reference is cleared,
        // nothing runs and the handler gets no callback.
        val controller = EngageSdk.engageController!! as EngageControllerImpl
        controller.appContext.get()?.let { context ->
            controller.unregisterUseCase.execute(UnregisterNumberUseCase.UnregisterParams(context, number),
                    UnregistrationResultHandler(handler, controller))
        }
    }

    /**
     * This is a public method that will change a registered phone number with Engage on behalf of your application.
     * You must call initializeEngage() before calling this method.
     *
     * @param fromOldNumber The OLD phone number to unregister
     * @param toNewNumber The NEW phone number to register
     * @param handler EngageNumberChangeHandler implementation
     */


    @Throws(EngageIllegalOperationException::class)
    fun changeNumber(
            fromOldNumber: String,
            toNewNumber: String,
            handler: EngageNumberChangeHandler
    ) {
        // A new ChangeNumberUseCase is built on each call from ServiceLocator. Params take the new
        // number before the old one, the reverse of this method's arguments.
        val controller = EngageSdk.engageController!! as EngageControllerImpl
        controller.appContext.get()?.let { context ->
            ChangeNumberUseCase(ServiceLocator.provideRegistrationRepository(), EngageAppParams,
                    ServiceLocator.provideRegistrationService())
                    .execute(
                            ChangeNumberUseCase.ChangeNumberParams(context, toNewNumber, fromOldNumber),
                            NumberChangeResultHandler(handler, controller))
        } ?: run {
            // When the context is gone, the handler still hears back, as INTERNAL_ERROR, so
            // callers waiting on a result are released.
            L.e("Context is null")
            handler.onNumberChangeFailure(EngageNumberChangeError.INTERNAL_ERROR)
        }
    }

    /**
     * Sets default clean worker interval, i.e. the interval between two consecutive runs of the cleanup worker.
     *
     * @param interval Cleanup interval
     */

    fun setCleanWorkerInterval(interval: Int) {
        // Without a context this returns silently. Nothing is stored or rescheduled.
        val controller = EngageSdk.engageController!! as EngageControllerImpl
        val context = controller.appContext.get() ?: return
        // A missing config makes this a logged no-op, while getCleanWorkerInterval throws in the
        // same state.
        val engageConfig = controller.engageConfig.getEngageConfig()
        if (engageConfig == null) {
            L.e("Couldn't set clean worker interval. Engage parameters are not set correctly")
        } else if (engageConfig.cleanupInterval != interval) {
            // The new value is stored before the reschedule, and both happen only when the value
            // actually differs.
            controller.engageConfig.setCleanupWorkerTimeInterval(interval)
            controller.initializer.reschedule(context, true)
        } else {
            // An equal interval skips rescheduling, so repeated calls with the same value do not
            // restart the worker.
            L.d("New time interval is the same as old value. Skipping rescheduling")
        }
    }

    /**
     * Returns the default clean worker interval, i.e. the time between two consecutive runs of the cleanup worker.
     *
     * @return The time between two consecutive runs of the cleanup worker
     */

    @Throws(EngageParameterException::class)
    fun getCleanWorkerInterval(): Int =
            (EngageSdk.engageController!! as EngageControllerImpl).engageConfig.getEngageConfig()?.cleanupInterval
                    ?: throw EngageParameterException("Can't get clean worker interval. Engage parameters are not set correctly")

    /**
     * Use this method to process a push message. If the object
     * message does not include the extra cyd.owner:"cyd"
     * then it's NOT processed
     *
     * @param pushMessageData RemoteMessage data Map
     */

    fun handlePushMessage(pushMessageData: Map<String, String>) {
        val controller = EngageSdk.engageController!! as EngageControllerImpl
        // Without a context the whole message is dropped, even one that belongs to Engage.
        val context = controller.appContext.get() ?: return
        // Ownership needs the exact value "cyd". A missing key gives null and the message is
        // treated as foreign.
        val owner = pushMessageData["cyd.owner"]
        val isEngageOwner = when (owner) {
            "cyd" -> true
            else -> {
                L.d("Push message owner is: $owner, returning false")
                false
            }
        }
        if (isEngageOwner) {
            L.i("Received a push message")

            // The analytics manager is created on the first owned push and reused for later ones.
            if (ServiceLocator.analyticsManager == null) {
                ServiceLocator.analyticsManager = AnalyticsManager()
            }
            ServiceLocator.analyticsManager!!.let {
                // When no config beacon id exists, one random id is made per message, so all
                // device-state events below share it.
                val beaconId = controller.engageConfig.getEngageConfig()?.beaconId ?:
                    UUID.randomUUID().toString()
                // The device-state checks below each add an event only when their condition holds.
                // Battery level is always added.
                if ((context.getSystemService(Context.POWER_SERVICE) as PowerManager).isDeviceIdleMode) {
                    L.v("In Doze mode")
                    it.stashImmediateEvent(TelemetryEvent(beaconId, null, Event.DeviceState.DozeMode()))
                }
                if ((context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode) {
                    L.v("Battery saver is on")
                    it.stashImmediateEvent(TelemetryEvent(beaconId, null, Event.DeviceState.BatterySaver()))
                }
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Data saver is reported only when the active network is metered and background
                // data is restricted. Either condition alone is not enough.
                if (manager.isActiveNetworkMetered &&
                        manager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                    L.v("Data saver is on")
                    it.stashImmediateEvent(TelemetryEvent(beaconId, null, Event.DeviceState.DataSaver()))
                }
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // A null activeNetworkInfo counts as not connected.
                val activeNetwork : NetworkInfo? = cm.activeNetworkInfo;
                val isConnected = activeNetwork?.isConnected ?: false;
                if (!isConnected) {
                    L.v("network is not available")
                    it.stashImmediateEvent(TelemetryEvent(beaconId, null, Event.DeviceState.NetworkUnavailable()))
                }
                // The capacity is a percentage as an Int, for example 57 becomes 57.0. On
                // unsupported devices getIntProperty returns 0 or Integer.MIN_VALUE, depending on
                // the target SDK.
                it.stashImmediateEvent(TelemetryEvent(beaconId, null, Event.DeviceState.BatteryLevel(),
                        null, null,
                        (context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
                                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).toDouble()))

                // Device-state events are uploaded before the message is parsed, so they are sent
                // even for challenge versions or types that are later rejected.
                it.uploadImmediateEvents(context)
            }

            // Parsing happens only after ownership is confirmed and telemetry is sent.
            val cydMessage = PushMessageParser().execute(pushMessageData)

            when (cydMessage) {
                is CydPushMessage.ChallengePushMessage -> {
                    // The finish use case is obtained before the version check, even when the
                    // challenge is then rejected.
                    val finishChallengeUseCase = ServiceLocator.provideFinishChallengeUseCase(context)
                    val challengeProcessor = com.google.firebase.platforminfo.c(context, cydMessage)
                    // Only challenge version "1" is completed. Any other version is logged and the
                    // challenge is left unfinished.
                    if ("1" != (challengeProcessor.g as CydPushMessage.ChallengePushMessage).version) {
                        L.e("challenge version is unknown. Cannot complete the challenge. Given version: " +
                                (challengeProcessor.g as CydPushMessage.ChallengePushMessage).version)
                    } else {
                        L.v("Got challenge finish push. Calling finish challenge")
                        val challengeId = (challengeProcessor.g as CydPushMessage.ChallengePushMessage).challengeId
                        finishChallengeUseCase.execute(FinishChallengeUseCase.FinishChallengeParams(challengeId))
                    }
                }
                is CydPushMessage.ActionPushMessage -> {
                    // Action pushes go to the content push use case with no callback.
                    ServiceLocator.provideContentPushUseCase()
                            .execute(ContentPushUseCase.ContentPushParams(context, cydMessage), null)
                }
                else -> {
                    // Unknown types are stashed rather than uploaded immediately. They get a fresh
                    // random beacon id, not the config beacon id.
                    L.e("Unknown push message type: " + cydMessage.type)
                    ServiceLocator.provideAnalyticsManager().let {
                        val beaconId = UUID.randomUUID().toString()
                        it.stashEvent(TelemetryEvent(beaconId, null, Event.PushMessage.UnknownType(),
                                "Type: " + cydMessage.type))

                    }

                }
            }
        } else {
            // Non-Engage messages are only logged, so callers may pass every push here.
            L.i("Received a push message but it does not belong to Engage")
        }
    }

    /**
     * Use this method to provide a custom access token to the Engage SDK.
     *
     * @param token Custom access token
     */
    fun onCustomTokenRefreshed(token: String) {
        val controller = EngageSdk.engageController!! as EngageControllerImpl
        // The context check comes first. With no context the call returns without validating the
        // token, so a blank token does not throw then.
        val context = controller.appContext.get() ?: return
        when {
            // Empty, spaces-only or other whitespace-only tokens all throw
            // EngageParameterException to the caller.
            token.isEmpty() || token.isBlank() ->
                throw EngageParameterException("onCustomTokenRefreshed parameter is invalid. Given a value of: $token")
            else -> {
                L.d("Refreshing custom token", true)
                dispatch(controller.challengeUseCase, RefreshTokenUseCase.RefreshTokenParams(context,
                        token, true))
            }
        }
    }

    /**
     * Use this method to refresh the push notification token, e.g. after
     * the notification permission settings changed
     */
    fun onPermissionChanged() {
        // This is the same refresh path as setEnabled, with a null token. It is silently skipped
        // when no context is available.
        val controller = EngageSdk.engageController!! as EngageControllerImpl
        controller.appContext.get()?.let { context ->
            dispatch(controller.challengeUseCase, RefreshTokenUseCase.RefreshTokenParams(context,
                    null, false))
        }
    }

    /**
     * Use this method when the push service deleted pending messages.
     * Nothing is done if no phone number is registered
     */
    fun onDeletedMessages() {
        // The deleted-messages use case runs only when a context exists and at least one number is
        // registered.
        val context = (EngageSdk.engageController!! as EngageControllerImpl).appContext.get()
        when {
            context != null && getRegisteredPhoneNumbers(context).isNotEmpty() ->
                ServiceLocator.provideDeletedMessagesUseCase().execute(context, null)
            else -> Unit
        }
    }

    /**
     * Enables or disables Engage and refreshes the push notification token when the state changes.
     *
     * @param enabled The new state
     */
    fun setEnabled(enabled: Boolean) {
        val controller = EngageSdk.engageController!! as EngageControllerImpl
        val context = controller.appContext.get() ?: return
        // Storage is written and the token refreshed only when the state actually changes. Setting
        // the current state again just logs.
        if ((controller.preferences as EngageStorage).isEnabled(context) != enabled) {
            L.d("Enabled: Setting isEnabled for enabled to $enabled.")
            val applicationContext = context.applicationContext
            val storage = controller.preferences as EngageStorage
            // If writing the Boolean fails with ClassCastException, the flag is stored under the
            // same key as the string "true" or "false".
            try {
                storage.getPreferences(context).edit().putBoolean("cyd_storage_isEnabled", enabled).apply()
            } catch (e: ClassCastException) {
                storage.getPreferences(context).edit().putString("cyd_storage_isEnabled", enabled.toString()).apply()
            }
            // The refresh runs only after the new state is written.
            dispatch(controller.challengeUseCase, RefreshTokenUseCase.RefreshTokenParams(applicationContext, null, false))
        } else {
            // Logs "Engage already is enabled." or "Engage already is not enabled."
            L.d("Engage already is ${if (enabled) "" else "not "}enabled.")
        }
    }

    /**
     * Use this method to update the App Parameters
     */
    @Keep
    object Settings {

        /**
         * Adds custom metadata to the app parameters.
         *
         * @param key       Custom metadata key
         *
         * @param value     Custom metadata value
         */

        @JvmStatic
        fun putCustomMetadata(key: String, value: Any) {
            // Settings are applied to EngageAppParams, not to this instance, so they may be called
            // before initialization.
            EngageAppParams.setExtraMetadata(key, value)
        }

        /**
         * Sets the minimum logging level
         *
         * @param level The constant for the desired minimum level
         */

        @JvmStatic
        fun setMinimumLoggingLevel(level: Int) {
            // This level is global and applies to every L call in the SDK.
            L.setLevel(level)
        }

        /**
         * Sets a receiver for logging events that implements IEngageLoggingInterceptor
         *
         * @param interceptor IEngageLoggingInterceptor implementation
         */

        @JvmStatic
        fun setLoggingInterceptor(interceptor: IEngageLoggingInterceptor) {
            // There is a single interceptor slot. A new one replaces the previous one.
            L.setInterceptor(interceptor)
        }
    }

    /************************* Content pushed and displayed methods **********************************/

    /**
     * Callback interface that is called when the Content is displayed
     * @see OnEngageContentDisplayedListener
     */

    @Keep
    interface OnEngageContentDisplayedListener {

        /**
         * Called when content is displayed to the user
         * @param displayedContent Details of the displayed content
         * @see EngageDisplayedContent
         */

        @Keep
        fun onDisplayed(displayedContent: EngageDisplayedContent)
    }

    /**
     * Contains details of the Content displayed to the user
     */

    @Keep
    class EngageDisplayedContent internal constructor(

            /** Phone number of the call   */

            val phoneNumber: String,

            /** Name used in the pushed content    */

            val callerName: String?,

            /**
             * Timestamp of the call
             */

            val callTime: Long
    ) {

        /**
         * Image pushed with the contact.
         */

        var imageData: ByteArray? = null

        /**
         * Provides the string representation of this object
         *
         * @return A string representation of this object
         */

        override fun toString() =
                "number: $phoneNumber - name: $callerName - callTime: $callTime - image is ${if (imageData == null) "" else "not"} null"
    }

    /**
     * Callback interface that is called when the Content is pushed
     * @see OnEngageContentPushedListener
     */

    @Keep
    interface OnEngageContentPushedListener {

        /**
         * Called when content is pushed
         * @param pushedContent Details of the pushed content
         * @see EngagePushedContent
         */

        @Keep
        fun onPushed(pushedContent: EngagePushedContent)
    }

    /**
     * Contains details of the Content pushed to the user
     */

    @Keep
    class EngagePushedContent internal constructor(

            /** Name used in the pushed content    */

            val contactName: String?,

            /** Phone numbers of the pushed content    */

            val phoneNumbers: List<String>,

            /**
             * Activation timestamp of the pushed content
             */

            val activationDate: Long,

            /**
             * Expiration timestamp of the pushed content
             */

            val expirationDate: Long

    ) : Serializable {

        /** Contact image of the pushed content.    */

        var contactImage: ByteArray? = null

        /** Image pushed for showing in the 'small' overlay image   */

        var smallOverlayImage: ByteArray? = null

        /** Image pushed for showing in the 'large' overlay image   */

        var largeOverlayImage: ByteArray? = null
    }
}
