/*
 * Handles incoming FCM pushes and token refreshes. Each message first injects the lateinit fields
 * through the app component, and if that fails nothing else runs. Engage payloads are handed off,
 * which ends processing. Otherwise, type "1" messages are parsed into an offender update that runs
 * on cScope, and analytics about power and network state are posted. New tokens are saved to
 * preferences on a background coroutine, which reads the component directly rather than the
 * injected fields.
 */
package com.zaltevo.cccf.internal.firebase

import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.network.model.registration.FcmKeyBody
import com.zaltevo.cccf.usecase.offender_update.OffenderUpdateContract
import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettings
import com.zaltevo.cccf.util.NetworkStatus
import com.zaltevo.cccf_models.domain.model.NetworkState
import com.zaltevo.engage.core.EngageApp
import com.zaltevo.focore.analytics_core.AnalyticsBus
import com.zaltevo.focore.analytics_core.AnalyticsEvent
import com.zaltevo.logr.Logger2
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CCCFMessagingService : FirebaseMessagingService() {
    /**
     * Filled by injectMessagingService in onMessageReceived; every use of these fields below
     * depends on that call having succeeded first.
     */
    lateinit var cScope: CoroutineScope
    lateinit var subscriberSettings: SubscriberSettings
    lateinit var onOffenderDeltaUpdateUseCase: OffenderUpdateContract
    lateinit var networkStatus: NetworkStatus

    /**
     * Reads doze, battery saver and network state from networkStatus; a null current state is
     * reported as Disconnected.
     */
    fun logMessageReceivedAnalytics() = networkStatus.run {
        AnalyticsBus.post(
            AnalyticsEvent(
                "fcm_message_received",
                mapOf(
                    "doze" to powerManager.isDeviceIdleMode,
                    "batterySaverMode" to powerManager.isPowerSaveMode,
                    "networkState" to (currentState() ?: NetworkState.Disconnected).name
                ),
                17
            )
        )
    }

    fun handleOffenderDeltaMessage(remoteMessage: RemoteMessage) {
        Logger2.logChannel.d("FCM Made it to handle offender delta")

        // Field "d" holds pipe-separated values: the first segment is dropped, the second is the
        // update id and the rest are caller ids.
        val updateNumbers = remoteMessage.data["d"]

        updateNumbers?.takeIf { it.isNotBlank() }?.let {
            // Example: "x|42|111|222" gives id 42 and caller ids ["111","222"]. Without a second
            // segment first() throws, and a non-numeric id makes toLong throw; both reach the
            // catch in onMessageReceived.
            val deltas = it.split("|").drop(1)
            val offenderUpdateId = deltas.first().toLong()
            val offenderCallerIds = deltas.drop(1)

            // The use case runs asynchronously, so its failures are caught here rather than by the
            // caller's try block.
            cScope.launch {
                runCatching {
                    Logger2.logChannel.d("FCM start offender update usecase")
                    onOffenderDeltaUpdateUseCase.execute(
                        serverId = offenderUpdateId,
                        offenderCallerIdList = offenderCallerIds
                    )
                }.onFailure {
                    Logger2.logChannel.w(it, "couldn't start the offender update service")
                }
            }
        } ?: run {
            // Reached when "d" is missing or blank.
            Logger2.logChannel.w("FCM Got offender push but received no delta names")
        }
    }

    override fun onDeletedMessages() {
        Logger2.logChannel.d("FCM onDeletedMessages")
        super.onDeletedMessages()
    }

    override fun onMessageReceived(message: RemoteMessage) {

        Logger2.logChannel.d("FCM Message received!")
        Logger2.logChannel.d("FCM Message Data: ${message.data}, ID; ${message.messageId}, type: ${message.messageType}, from:${message.from}, senderId: ${message.senderId}")

        // Injection must succeed before the handlers below touch the lateinit fields.
        runCatching {
            (CCCFApp.component as SdkComponent.ServiceInjector).injectMessagingService(this)
        }.onFailure {
            Logger2.logChannel.w(it, "Failed to inject dependencies")
        }.onSuccess {

            // First pass along engage payload if present
            val data = message.data
            // Engage messages leave the lambda before the analytics post at the end, so they are
            // not counted there.
            if (EngageApp.isInitialized && EngageApp.isEngageMessage(data)) {
                EngageApp.instance.handlePushMessage(data)
                return@onSuccess // Stop here, don't process any more of the message
            }

            @Suppress("LogNotTimber")
            Logger2.logChannel.d("FCM Did not make it past engage message")

            // Not engage, we should handle it
            @Suppress("LogNotTimber")
            Logger2.logChannel.d(
                "priority=${message.priority}; originalPriority=${message.originalPriority}"
            )

            for ((k, v) in message.data) {
                @Suppress("LogNotTimber")
                Logger2.logChannel.d("$k = $v")
            }

            // Any exception from routing or analytics is logged, not rethrown; a throw in the
            // delta branch skips both its analytics publish and logMessageReceivedAnalytics.
            try {
                when {
                    // Type "1" marks an offender delta push
                    message.data["t"] == "1" -> {
                        handleOffenderDeltaMessage(message)
                        AnalyticsBus.publish("fcm_offender_delta_message")
                        Logger2.logChannel.v("FireAnalytics FCM Offender Delta Message")
                    }

                    else -> {
                        message.data.containsValue("Remote Config")
                        // Lists each key as key == value, quoted and joined, e.g. "a == 1","b ==
                        // 2".
                        Logger2.logChannel.w(
                            "Unknown message type; contains fields: " + message.data.keys.joinToString(
                                "\",\"",
                                "\"",
                                "\""
                            ) {
                                it + " == " + message.data[it]
                            }
                        )
                    }
                }
                logMessageReceivedAnalytics()
            } catch (e: Exception) {
                Logger2.logChannel.e(e, "Couldn't respond to FCM message.")
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Logger2.logChannel.i("Received new fcm token")

        // Does not use the injected fields: the component is cast and the preferences provider is
        // read directly, on GlobalScope.
        GlobalScope.launch {
            kotlin.runCatching {
                val preferences = (CCCFApp.component as SdkComponent.ServiceInjector)
                    .component.preferencesProvider.get()

                // Stores the new token in preferences, where the log below says it waits to be
                // sent later.
                val fcmKey = token?.let {
                    preferences.fcmToken = it
                    it
                } ?: preferences.fcmToken

                FcmKeyBody(fcmKey = fcmKey)

                token?.let {
                    Logger2.logChannel.d("Saved fcm token (to be sent later)")
                } ?: Logger2.logChannel.w("Tried to send saved key but user is not registered yet")
            }.onFailure {
                // Covers a failed component cast or preferences lookup.
                Logger2.logChannel.w(it, "Failed to update fcm key")
            }
        }
    }
}
