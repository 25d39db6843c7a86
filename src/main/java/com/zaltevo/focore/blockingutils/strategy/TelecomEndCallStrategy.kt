/*
 * Hangs up through TelecomManager.endCall, but only when the telecom service exists and
 * ANSWER_PHONE_CALLS is granted; otherwise the method returns without ending anything and without
 * throwing.
 */
package com.zaltevo.focore.blockingutils.strategy

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telecom.TelecomManager
import androidx.core.content.ContextCompat
import com.zaltevo.focore.blockingutils.exception.BlockingException
import com.zaltevo.logr.Logger2

/**
 * Ends a call using [TelecomManager] when ANSWER_PHONE_CALLS is granted.
 */
class TelecomEndCallStrategy : BlockingStrategy {
    @Throws(BlockingException::class)
    override fun endCall(context: Context) {
        try {
            val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager?
            var success: Boolean

            if (
                telecomManager != null &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // The boolean result is only logged, so a false return still completes normally;
                // only a thrown exception turns into a BlockingException.
                success = telecomManager.endCall()
                Logger2.debug("Successfully ended call? $success")
            }
        } catch (ex: Exception) {
            // The caught exception is neither logged nor kept as the cause.
            throw BlockingException("Hanging up call in api 28 or above caused error")
        }
    }
}
