/*
 * Ends a call by choosing one of three end-call strategies based on permission and SDK level; any
 * failure is logged, never rethrown.
 */
package com.zaltevo.cccf.usecase.call_center

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.zaltevo.engage.core.util.log.L
import com.zaltevo.focore.blockingutils.strategy.ReflectiveEndCallFallbackStrategy
import com.zaltevo.focore.blockingutils.strategy.ReflectiveEndCallStrategy
import com.zaltevo.focore.blockingutils.strategy.TelecomEndCallStrategy

class CallHangup(private val context: Context) : CallCenterController {
  override fun hangUp() {
    try {
      // Holding MODIFY_PHONE_STATE wins at any SDK level; otherwise API levels below 28 (Pie) use
      // the reflective strategy, and 28 and up use the telecom one.
      val strategy = when {
        ContextCompat.checkSelfPermission(context, Manifest.permission.MODIFY_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ->
          ReflectiveEndCallFallbackStrategy()
        Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> ReflectiveEndCallStrategy()
        else -> TelecomEndCallStrategy()
      }

      strategy.endCall(context)
    } catch (error: Throwable) {
      L.d("Couldn't hangup - $error")
    }
  }

}
