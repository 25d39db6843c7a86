/*
 * Stores beacon event fields as preferences in the file named by the caller, each key prefixed
 * with this class's simple name, so renaming the class changes every key and leaves stored values
 * unread. Almost every value is kept as text, even numeric or flag-like ones, with defaults such
 * as "", "0", "1" or "-1". Resolution is written by hand so that setting it also records
 * resolutionDecisionTime.
 */
package com.zaltevo.cccf.internal.beacon_events

import android.content.Context
import com.zaltevo.focore.prefs.ServicePreferences

class BeaconPreferences(context: Context, fileName: String) : ServicePreferences(context, fileName) {
    /**
     * Written by the resolution setter as epoch milliseconds in text.
     */
    var resolutionDecisionTime by stringPref("${BeaconPreferences::class.simpleName}.resolution_decision_time", "")
    var opPhoneNumber by stringPref("${BeaconPreferences::class.simpleName}.op_phone_number", "")
    var verificationStatus by stringPref("${BeaconPreferences::class.simpleName}.verification_status", "")
    /**
     * Both direction and callType read as "1" while unset.
     */
    var direction by stringPref("${BeaconPreferences::class.simpleName}.direction", "1")
    var callType by stringPref("${BeaconPreferences::class.simpleName}.call_type", "1")
    var resolutionCompletionTime by stringPref("${BeaconPreferences::class.simpleName}.resolution_completion_time", "")
    /**
     * The only boolean preference here; it reads as false until set.
     */
    var rerouteTimeout by booleanPref("${BeaconPreferences::class.simpleName}.reroute_timeout", false)
    var deviceId by stringPref("${BeaconPreferences::class.simpleName}.device_id", "")
    var eventKey by stringPref("${BeaconPreferences::class.simpleName}.event_key", "")
    /**
     * Resolution has no delegate, so its setter can stamp the decision time in the same call.
     */
    val resolutionKey = "${BeaconPreferences::class.simpleName}.resolution"

    var deviceTime by stringPref("${BeaconPreferences::class.simpleName}.device_time", "")
    var deviceTimeZone by stringPref("${BeaconPreferences::class.simpleName}.device_time_zone", "")
    var carrierName by stringPref("${BeaconPreferences::class.simpleName}.carrier_name", "")
    var userPhoneNumber by stringPref("${BeaconPreferences::class.simpleName}.user_phone_number", "")

    // Stores the resolution and records the time it was decided.
    var resolution: String
        get() = service.getString(resolutionKey, "")
        set(value) {
            // The value is stored first and the time stamped after it, so each write, even of an
            // unchanged value, refreshes the decision time.
            service.putString(resolutionKey, value)
            resolutionDecisionTime = System.currentTimeMillis().toString()
        }

    /**
     * Reads as "-1" while unset, not as an empty string like the other op fields.
     */
    var opCategory by stringPref("${BeaconPreferences::class.simpleName}.op_category", "-1")
    var opTimeZone by stringPref("${BeaconPreferences::class.simpleName}.op_time_zone", "")
    var hangupParty by stringPref("${BeaconPreferences::class.simpleName}.hangup_party", "")
    var opCaller by stringPref("${BeaconPreferences::class.simpleName}.op_caller", "")
    var blockSetting by stringPref("${BeaconPreferences::class.simpleName}.block_setting", "")
    /**
     * These four flag-like values are stored as text and each reads as "0" until set.
     */
    var isTrusted by stringPref("${BeaconPreferences::class.simpleName}.is_trusted", "0")
    var inBlockList by stringPref("${BeaconPreferences::class.simpleName}.in_block_list", "0")
    var inAllowList by stringPref("${BeaconPreferences::class.simpleName}.in_allow_list", "0")
    var inContacts by stringPref("${BeaconPreferences::class.simpleName}.in_contacts", "0")
}
