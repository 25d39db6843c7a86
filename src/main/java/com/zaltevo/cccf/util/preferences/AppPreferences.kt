package com.zaltevo.cccf.util.preferences

import android.content.Context
import com.zaltevo.focore.prefs.ServicePreferences
import com.zaltevo.logr.Logger

/**
 * The preferences file is named after the app's package name.
 */
class AppPreferences(context: Context) : ServicePreferences(context, context.packageName) {
    //region All prefs
    val allPrefs: Map<String, *> = service.preferences.all
    val prefsService = service
    //endregion

    //region Regular Prefs
    var firstAppLaunch: Boolean by booleanPref(Preferences.firstAppLaunch, true)

    /**
     * An empty string is the default, so callers cannot tell "never set" from "set to empty".
     */
    var registeredPhoneNumber: String by stringPref(Preferences.registeredPhoneNumber, "")

    var carrierName: String by stringPref(Preferences.carrierName, "")

    // Token used for sending push notifications to the devices
    var fcmToken: String by stringPref(Preferences.fcmToken, "")

    var registrationId: String by stringPref(Preferences.registrationId, "")

    var callForwardingEligible: Boolean by booleanPref(Preferences.callForwardingEligible, false)

    /**
     * -1 is returned until a value has been stored.
     */
    var controlNumber: Long by longPref(Preferences.controlNumber, -1)

    var authToken: String by stringPref(Preferences.authToken, "")
    var cryptoVersion: Int by intPref(Preferences.cryptoVersion, 0)
    //endregion

    //region Notifications
    var blockedCallNotification: Boolean by booleanPref(Preferences.blockedCallNotification, true)

    @Suppress("unused")
    var sentToVoicemailNotificationsEnabled: Boolean by booleanPref(Preferences.sentToVoicemailNotification, true)
    //endregion Notifications

    //region Voicemail
    var voicemailTranscriptionEnabled: Boolean by booleanPref(Preferences.voicemailTranscriptionEnabled, false)
    var activeVmGreetingId: String by stringPref(Preferences.activeGreetingId, "")
    //endregion

    //region Enhanced Details
    var enhancedCallsEnabled: Boolean by booleanPref(Preferences.enhancedCallsEnabled, true)
    var advancedBlockUnknownCalls: Boolean by booleanPref(Preferences.blockAdvancedUnknownCalls, false)
    var localBlockingEnabled: Boolean by booleanPref(Preferences.localBlockingEnabled, false)
    //endregion

    //region Feature State flags
    // Saved state of kill switch flag.
    var killSwitchEnabled: Boolean by booleanPref(Preferences.isKillSwitchActive, false)
    //endregion

    //region Throttling
    var lastCallLogRequest: Long by longPref(Preferences.lastCallLogsRequest, -1)
    var lastVoicemailRequest: Long by longPref(Preferences.lastVoicemailRequest, -1)
    //endregion

    //region Call Logs
    var latestCallLogMerged: Long by longPref(Preferences.latestCallLogMerged, -1)
    //endregion

    //region Device Manager SDK
    var activationCode: String? by stringPref(Preferences.activationCode, "")

    var deactivationCode: String? by stringPref(Preferences.deactivationCode, "")
    //endregion

    //region Sync
    var performedInitialSync: Boolean by booleanPref(Preferences.performedInitialSync, false)
    //endregion

    //region App Recovery
    var lastAppClose: Long by longPref(Preferences.lastAppClose, -1)
    var shouldShowArchivedVm: Boolean by booleanPref(Preferences.shouldShowArchivedVm, false)
    //endregion

    //region Device Info
    var devid: String by stringPref("devid", "")
    /** The device id under the name its other callers use (analytics body, registration). */
    var deviceId: String by stringPref("devid", "")
    private var fcmKey: String by stringPref("fcmKey", "com.example.android")
    var app: String by stringPref("app", "")
    var apk: String by stringPref("apk", "")
    var deviceManufacturer: String by stringPref("devMan", "")
    var deviceModel: String by stringPref("devModel", "")
    var osVersion: String by stringPref("osVersion", "")
    private var deviceTimeZone: String by stringPref("devTimezone", "")
    private var tokenTimeToLive: Int by intPref("tokenTimeToLive", 0)
    var userAuthorized: Boolean by booleanPref("isAuthorized", false)
    //endregion

    // Counters that callers increment in place (++); the setters go through the logging setters below.
    var totalCallsBlocked
        get() = service.getInt(Preferences.totalCallsBlocked, 0)
        @JvmName("incrementTotalCallsBlocked") set(value) = setTotalCallsBlocked(value)
    var totalCallsIdentified
        get() = service.getInt(Preferences.totalCallsIdentified, 0)
        @JvmName("incrementTotalCallsIdentified") set(value) = setTotalCallsIdentified(value)

    /**
     * The count is stored as given, with no range check, so negative values are kept.
     */
    fun setTotalCallsBlocked(count: Int) {
        service.putInt(Preferences.totalCallsBlocked, count)
        Logger.channel.log("Total calls blocked updated to $count")
    }

    @Suppress("unused")
    fun setTotalCallsIdentified(count: Int) {
        service.putInt(Preferences.totalCallsIdentified, count)
        Logger.channel.log("Total calls identified updated to $count")
    }
}
