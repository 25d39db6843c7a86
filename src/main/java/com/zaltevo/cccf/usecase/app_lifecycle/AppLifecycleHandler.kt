/*
 * Declares an interface whose only member is an enum of seven app states.
 */
package com.zaltevo.cccf.usecase.app_lifecycle

interface AppLifecycleHandler {
  enum class AppState {
    APP_CREATE, APP_LAUNCH, APP_RELAUNCH, APP_RESUME, APP_PAUSE, APP_STOP, APP_DESTROY,
  }
}
