/*
 * Defines the fixed set of notification buttons. Each object pairs an icon, a title string
 * resource and the broadcast action string that NotificationSpec puts on that button's intent.
 */
package com.zaltevo.app.cccf.util.notifications

import com.eldevex.android.R

sealed class NotificationAction(
    val iconRes: Int,
    val titleRes: Int,
    val actionKey: String
) {
    object UnblockAction : NotificationAction(R.drawable.ic_arrow, R.string.notif_button_unblock, "com.eldevex.android.notif_action_unblock")
    object AllowAction : NotificationAction(R.drawable.ic_arrow, R.string.notif_button_allow, "com.eldevex.android.notif_action_allow")
    object ReportAction : NotificationAction(R.drawable.ic_arrow, R.string.notif_button_report, "com.eldevex.android.notif_action_report")
    /**
     * Icon 0 passes no drawable for this button.
     */
    object GoToSettingsAction : NotificationAction(0, R.string.notif_button_go_to_settings, "com.eldevex.android.notif_action_go_to_setting")
}
