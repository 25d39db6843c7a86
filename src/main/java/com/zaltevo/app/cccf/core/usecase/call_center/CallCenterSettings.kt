/*
 * Declares one read-write flag for whether the call center is enabled.
 */
package com.zaltevo.app.cccf.core.usecase.call_center

interface CallCenterSettings {
    var isCallCenterEnabled: Boolean
}
