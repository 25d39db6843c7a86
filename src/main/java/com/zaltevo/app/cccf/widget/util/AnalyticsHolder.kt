/*
 * Lazily holds one analytics sink for the widget, available only once the SDK is initialized.
 */
package com.zaltevo.app.cccf.widget.util

import com.zaltevo.cpsdk_ps.PsCpSdk
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import com.zaltevo.cpsdk_ps.analytics.FocoreAnalytics

internal object AnalyticsHolder {

  /**
   * Built on first access; check throws IllegalStateException when diComponent is null.
   */
  val analytics: AnalyticsSink = run {
    check(PsCpSdk.diComponent != null) {
      "CPSDK-PS not initialized, call initialize function with required parameters"
    }
    return@run FocoreAnalytics()
  }

}
