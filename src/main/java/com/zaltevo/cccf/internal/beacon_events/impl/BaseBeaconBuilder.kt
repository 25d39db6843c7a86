/*
 * Keeps each call's beacon in its own preferences store and sends it as one pipe-joined analytics
 * line once its outcome is complete. getOrCreateBeacon looks the store up by type and key, and
 * fills in a new beacon only when asked to create one. The setters update the resolution or the
 * timeout flag on a beacon that already exists. setEventKey and setPhoneNumber then let
 * attemptBuildAndFire decide whether to send the beacon and wipe it.
 */
package com.zaltevo.cccf.internal.beacon_events.impl

import android.content.Context
import android.telephony.TelephonyManager
import androidx.appcompat.widget.t
import androidx.room.i
import com.zaltevo.app.cccf.main.OffenderHelper
import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.CallDirection
import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.CallResolution
import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.CallType
import com.zaltevo.cccf.internal.beacon_events.BeaconBuilder
import com.zaltevo.cccf.internal.beacon_events.BeaconPreferences
import com.zaltevo.focore.analytics_core.AnalyticsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.TimeZone
import java.util.UUID

abstract class BaseBeaconBuilder(
    protected val context: Context,
    protected val mainConfig: OffenderHelper,
    protected val database: i,
    protected val eventSender: t,
) : BeaconBuilder {

    protected abstract val beaconType: String

    /**
     * Marks an already stored beacon ANSWERED without sending it; a later setEventKey stamps the
     * completion time.
     */
    override fun setDeviceId(id: String) {
        val beacon = getOrCreateBeacon(id, false)
        beacon?.run {
            resolution = CallResolution.ANSWERED.toString()
        }
    }

    /**
     * ANSWERED gets its completion time, FORWARDED and BLOCKED stay as they are, and anything
     * else, empty included, becomes MISSED.
     */
    override fun setEventKey(eventKey: String) {
        val beacon = getOrCreateBeacon(eventKey, false)

        beacon?.run {
            when (resolution) {
                CallResolution.ANSWERED.toString() -> resolutionCompletionTime =
                    System.currentTimeMillis().toString()
                CallResolution.FORWARDED.toString(), CallResolution.BLOCKED.toString() -> {
                }
                else -> resolution = CallResolution.MISSED.toString()
            }

            attemptBuildAndFire(this)
        }
    }

    /**
     * The timeout flag is what releases a FORWARDED beacon.
     */
    override fun setPhoneNumber(phoneNumber: String) {
        val beacon = getOrCreateBeacon(phoneNumber, false)
        beacon?.run {
            rerouteTimeout = true
            attemptBuildAndFire(this)
        }
    }

    /**
     * Sends nothing while resolution is empty, waits for a completion time on ANSWERED and for
     * rerouteTimeout on FORWARDED, and sends any other resolution at once. The line is built
     * before the store is cleared, so the coroutine gets the finished string, e.g.
     * 400|1|deviceId|eventKey|...
     */
    fun attemptBuildAndFire(beacon: BeaconPreferences) {
        val shouldFire = beacon.run {
            when (resolution) {
                "" -> false
                CallResolution.ANSWERED.toString() -> resolutionCompletionTime.isNotBlank()
                CallResolution.FORWARDED.toString() -> rerouteTimeout
                else -> true
            }
        }

        if (shouldFire) {
            arrayOf(
                beaconType,
                1,
                beacon.deviceId,
                beacon.eventKey,
                beacon.userPhoneNumber,
                beacon.direction,
                beacon.callType,
                beacon.opPhoneNumber,
                beacon.isTrusted,
                beacon.inContacts,
                beacon.deviceTime,
                beacon.deviceTimeZone,
                beacon.resolution,
                beacon.resolutionDecisionTime,
                beacon.resolutionCompletionTime,
                beacon.verificationStatus,
                beacon.carrierName,
            ).joinToString("|")
                .also {
                    GlobalScope.launch(Dispatchers.IO) {
                        val event = AnalyticsEvent(it, null, 0)
                        eventSender.a(event)
                    }
                }
            // Committing the clear makes the key read as empty again, so later lookups without
            // create return null for it.
            beacon.service.run {
                newEditor().clear().commit()
            }
            database.b()
        }
    }

    /**
     * The store name joins type and key, e.g. type 400 and key 5551234 give b400_5551234. An empty
     * store counts as absent, and a non-empty one is returned unchanged.
     */
    fun getOrCreateBeacon(phoneNumber: String, create: Boolean): BeaconPreferences? {
        return BeaconPreferences(this.context, "b${beaconType}_$phoneNumber").apply {

            if (service.preferences.all.isEmpty()) {
                // Existing beacons are only looked up, never created, unless asked to.
                if (!create) {
                    return null
                }

                // Resolution is not written here, so a new beacon cannot be sent until a setter
                // sets one.
                callType = CallType.VOICE.value.toString()

                val networkOperatorName = with(mainConfig.secondary) {
                    if (this.carrierName.isBlank()) {
                        val ctx = mainConfig.primary
                        (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName
                    } else {
                        this.carrierName
                    }
                }

                carrierName = networkOperatorName
                opPhoneNumber = phoneNumber
                deviceId = mainConfig.secondary.registrationId
                deviceTime = System.currentTimeMillis().toString()
                deviceTimeZone = TimeZone.getDefault().id
                direction = CallDirection.INCOMING.value.toString()
                eventKey = UUID.randomUUID().toString()
                userPhoneNumber = mainConfig.getLastDigit()
            }
        }
    }
}
