/*
 * Typed app settings kept in the preference file named after the app package plus "_app", built on
 * ServicePreferences and its service. Most properties are delegates whose keys carry the
 * class-name prefix. A few are hand-written: they store enums as ordinals, call useCommit before
 * certain writes, or switch analytics on or off. The analytics sink is made on first use and needs
 * the SDK to be set up first.
 */
package com.zaltevo.app.cccf.util.preferences

import android.content.Context
import androidx.annotation.Keep
import com.zaltevo.app.cccf.core.domain.model.number_change.NumberChangeState
import com.zaltevo.app.cccf.core.domain.model.number_change.UserSupportType
import com.zaltevo.cpsdk_ps.PsCpSdk
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import com.zaltevo.cpsdk_ps.analytics.FocoreAnalytics
import com.zaltevo.focore.prefs.ServicePreferences

@Keep
class PreferenceUtil(context: Context): ServicePreferences(
    context = context,
    preferenceName = "${context.packageName}_app"
) {
    companion object {
        /**
         * Keys look like "com.zaltevo.app.cccf.util.preferences.PreferenceUtil.eula_accepted";
         * moving or renaming the class changes all of them.
         */
        private val PREFERENCES = PreferenceUtil::class.java.name
    }

    /**
     * One key shared by the getter and setter of isEulaAccepted.
     */
    private val eulaPrefName = "$PREFERENCES.eula_accepted"

    /**
     * Created on the first write to isEulaAccepted. It throws IllegalStateException while
     * PsCpSdk.diComponent is null. Kotlin's lazy does not cache a failed initializer, so a later
     * access tries again.
     */
    private val cpAnalytics: AnalyticsSink by lazy {
        if (PsCpSdk.diComponent == null) throw IllegalStateException(
            "CPSDK-PS not initialized, call initialize function with required parameters"
        )
        FocoreAnalytics()
    }

    /**
     * Gives callers direct access to the underlying service, bypassing the typed properties.
     */
    val preferenceService = service

    var isEulaContinued by booleanPref("$PREFERENCES.eula_continued", false)

    var hasShownPermissions by booleanPref("$PREFERENCES.shown_permissions", false)

    var actionTakenOnCallForwardingPage by booleanPref("$PREFERENCES.action_taken_cf", false)

    var hasSeenSplashScreenContinue by booleanPref("$PREFERENCES.has_seen_splash_screen_continue", false)

    /**
     * Defaults to true, so this notification shows until someone sets the value to false.
     */
    var shouldShowNotifBlockedCalls by booleanPref("$PREFERENCES.show_notif_blocked", true)

    var shouldShowNotifSentToVM by booleanPref("$PREFERENCES.show_notif_vm", true)

    var callCenterEnabled by booleanPref("$PREFERENCES.call_center_enabled", false)

    var hasShownCallScreenerModal by booleanPref("$PREFERENCES.has_shown_call_screener_modal", false)

    var lastVersionCode by intPref("$PREFERENCES.last_version_code", -1)

    /**
     * The default is a fixed literal, not read from the build.
     */
    var currentVersionCode by intPref("$PREFERENCES.current_version_code", 100080524)

    var lastVoicemailView by longPref("$PREFERENCES.last_voicemail_view", -1)

    /**
     * The default expression runs once, when this object is built. A missing value therefore reads
     * as that creation time, not the time of the read.
     */
    var currentVoicemailView by longPref("$PREFERENCES.current_voicemail_view", System.currentTimeMillis())

    var callCenterX by intPref("$PREFERENCES.call_center_x", 0)

    var callCenterY by intPref("$PREFERENCES.call_center_y", -1)

    var flexibleUpdateInProgress by booleanPref("$PREFERENCES.flexible_update_in_progress", false)

    var performedRealmMigration by booleanPref("$PREFERENCES.performed_realm_migration", false)

    var completedInitialTestCall by booleanPref("$PREFERENCES.completed_initial_test_call", false)

    var shownInitialTestCallBadge by booleanPref("$PREFERENCES.shown_initial_test_call_badge", false)

    var shownArchivedVm by booleanPref("$PREFERENCES.shown_archived_vm", false)

    var hasRequestedBatteryOptimization by booleanPref("$PREFERENCES.has_requested_battery_optimization", false)

    var performedInitialAppSync by booleanPref("$PREFERENCES.performed_initial_app_sync", false)

    private val PREVIOUS_ACCOUNT_TYPE = "$PREFERENCES.previous_account_type"

    /**
     * Public, unlike PREVIOUS_ACCOUNT_TYPE, so other code can refer to the raw key.
     */
    val NUMBER_CHANGE_STAGE = "$PREFERENCES.number_change_stage"

    var isUpdatePopupAppear by booleanPref("$PREFERENCES.is_update_popup_appear", false)

    /**
     * The key has no class-name prefix, so it stays the same if the class is moved or renamed.
     */
    var userPhoneNumber by stringPref("userPhoneNumber", "")

    /**
     * Stored as the enum ordinal, so reordering NumberChangeState changes what saved values mean;
     * an out-of-range index reads as NOT_STARTED.
     */
    var numberChangeStage: NumberChangeState
        get() = service.getInt(NUMBER_CHANGE_STAGE, 0).let { index ->
            NumberChangeState.values().getOrNull(index)
        } ?: NumberChangeState.NOT_STARTED
        set(value) {
            service.apply {
                // useCommit is called before putInt, so it applies to this write.
                useCommit()
                putInt(NUMBER_CHANGE_STAGE, value.ordinal)
            }
        }

    var isEulaAccepted: Boolean
        get() = service.getBoolean(eulaPrefName, false)
        set(value) {
            service.putBoolean(eulaPrefName, value)
            // The preference is saved before analytics is touched. If the SDK is not set up, the
            // value is still stored and the exception follows.
            cpAnalytics.setEnabled(value)
        }

    var onboardingCompleted: Boolean
        get() = service.getBoolean("${PREFERENCES}.onboarding_completed", false)
        set(value) {
            service.apply {
                useCommit()
                putBoolean("${PREFERENCES}.onboarding_completed", value)
            }
        }

    // Reads never yield null; setting null removes the stored value.
    var previousAccountType: UserSupportType?
        get() =
            if (service.preferences.contains(PREVIOUS_ACCOUNT_TYPE)) {
                // The key exists but holds an ordinal past the end of UserSupportType, for example
                // 9 when there are fewer constants. getOrNull then gives null, which falls back to
                // Unsupported_User.
                service.getInt(PREVIOUS_ACCOUNT_TYPE, 0).let { index ->
                    UserSupportType.values().getOrNull(index)
                } ?: UserSupportType.Unsupported_User
            } else UserSupportType.Unsupported_User

        set(type) {
            // Removing the key makes later reads take the else branch, which returns
            // Unsupported_User.
            if (type == null) {
                service.apply {
                    useCommit()
                    remove(PREVIOUS_ACCOUNT_TYPE)
                }
            } else {
                // Non-null values are stored as the ordinal, without the useCommit call used on
                // removal.
                service.putInt(PREVIOUS_ACCOUNT_TYPE, type.ordinal)
            }
        }
}
