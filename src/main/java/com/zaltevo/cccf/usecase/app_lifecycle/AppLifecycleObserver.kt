/*
 * Implements the lifecycle interface, holding preferences and a started flag that starts false.
 */
package com.zaltevo.cccf.usecase.app_lifecycle

import com.zaltevo.cccf.util.preferences.AppPreferences

class AppLifecycleObserver(val sdkPreferenceUtil: AppPreferences) : AppLifecycleHandler {
  var started: Boolean = false
}
