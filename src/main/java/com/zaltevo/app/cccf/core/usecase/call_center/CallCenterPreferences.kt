/*
 * Backs the call-center flag with PreferenceUtil, reading and writing callCenterEnabled on each
 * access with no local copy.
 */
package com.zaltevo.app.cccf.core.usecase.call_center

import com.zaltevo.app.cccf.util.preferences.PreferenceUtil

class CallCenterPreferences(
    private val preferences: PreferenceUtil
) : CallCenterSettings {
    override var isCallCenterEnabled: Boolean
        get() = preferences.callCenterEnabled
        set(value) {
            preferences.callCenterEnabled = value
        }
}
