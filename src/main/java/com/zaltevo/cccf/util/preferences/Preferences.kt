package com.zaltevo.cccf.util.preferences

import androidx.annotation.Keep

@Keep
@Suppress("MemberVisibilityCanBePrivate", "unused")
object Preferences {
    private val PREFERENCES = Preferences::class.java.name

    //region Onboarding
    val firstAppLaunch = PREFERENCES + ".first_app_launch"

    val registeredPhoneNumber = PREFERENCES + ".phone_number"

    /**
     * Declared var, so reassigning it would redirect reads and writes to a different stored key.
     * The same applies to the other var keys here.
     */
    var carrierName = PREFERENCES + ".carrier_name"
    //endregion

    //region Account
    val accessToken = PREFERENCES + ".access_token"
    //endregion

    //region Firebase
    // Token used for sending push notifications to the devices
    val fcmToken = PREFERENCES + ".fcm_token"
    //endregion

    //region Notifications User Consent
    val notificationsEnabled = PREFERENCES + ".notifications_enabled"
    //endregion

    //region Device Manager SDK
    val activationCode = PREFERENCES + ".activation_code"
    val deactivationCode = PREFERENCES + ".deactivation_code"

    /**
     * Key strings must stay unique. Two constants with the same suffix would read and write the
     * same stored value.
     */
    val registrationId = PREFERENCES + ".registration_id"

    val authToken = PREFERENCES + ".auth_token"
    val cryptoVersion = PREFERENCES + ".crypto_version"
    //endregion

    //region Blocked calls
    val totalCallsBlocked = PREFERENCES + ".total_calls_blocked"
    //endregion

    //region Identified calls
    val totalCallsIdentified = PREFERENCES + ".total_calls_identified"
    //endregion

    //region Enhanced Details
    val enhancedCallsEnabled = PREFERENCES + ".enhanced_calls_enabled"
    var localBlockingEnabled = PREFERENCES + ".local_blocking_enabled"
    //endregion

    //region Feature State flags
    // Saved state of kill switch flag.
    var isKillSwitchActive = PREFERENCES + ".is_kill_switch_active"
    //endregion

    //region Throttling
    var lastCallLogsRequest = PREFERENCES + ".last_call_logs_request"
    var lastVoicemailRequest = PREFERENCES + ".last_voicemail_request"
    var lastPnbRequest = PREFERENCES + ".last_pnb_request"
    var debugEnvironment = PREFERENCES + ".debug_environment"
    //endregion

    //region Notifications
    val blockedCallNotification = PREFERENCES + ".blocked_call_notification"
    val blockAdvancedUnknownCalls = PREFERENCES + ".block_advanced_unknown_calls"
    var sentToVoicemailNotification = PREFERENCES + ".sent_to_voicemail_notification"
    //endregion Notifications

    //region Voicemail
    var voicemailTranscriptionEnabled = PREFERENCES + ".voicemail_transcription_enabled"
    var activeGreetingId = PREFERENCES + ".active_greeting_id"
    var callForwardingEligible = PREFERENCES + ".call_forwarding_eligible"
    //endregion

    //region Call Logs
    val controlNumber = PREFERENCES + ".control_number"
    //endregion

    //region Call Logs

    /**
     * Stores the timestamp of the latest call log that was merged.
     */
    val latestCallLogMerged = PREFERENCES + ".latest_call_log_merged"
    //endregion

    //region App Recovery
    val lastAppClose = PREFERENCES + ".last_app_close"
    /**
     * Changing any suffix here abandons the value already saved under the old key.
     */
    val shouldTriggerRebirth = PREFERENCES + ".should_trigger_rebirth"
    val restartLimit = PREFERENCES + ".restart_limit"
    val performedInitialSync = PREFERENCES + ".performed_initial_sync"
    val wasCFUserNumberChange = PREFERENCES + ".was_cf_user_number_change"
    //endregion

    val shouldShowArchivedVm = PREFERENCES + ".should_show_archived_vm"
}
