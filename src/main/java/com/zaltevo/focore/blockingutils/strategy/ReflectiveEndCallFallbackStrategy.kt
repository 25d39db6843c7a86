/*
 * Ends the active call through reflection on hidden platform classes: it gets the telephony binder
 * from ServiceManager.getService, wraps it with ITelephony.Stub.asInterface and calls the
 * no-argument endCall on the proxy. Any exception in that chain is logged and replaced by a
 * BlockingException that carries only a message, so callers see one exception type and the
 * original cause is not attached.
 */
package com.zaltevo.focore.blockingutils.strategy

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import com.zaltevo.focore.blockingutils.exception.BlockingException
import com.zaltevo.logr.Logger2

/**
 * Ends a call by invoking ITelephony.endCall through reflection.
 */
class ReflectiveEndCallFallbackStrategy : BlockingStrategy {
    @SuppressLint("PrivateApi")
    @Throws(BlockingException::class)
    override fun endCall(context: Context) {
        try {
            Logger2.debug("Blocker**Ending call")
            val serviceManagerClass = Class.forName("android.os.ServiceManager")
            val serviceManagerMethod =
                serviceManagerClass.getMethod("getService", String::class.java)
            // A null binder fails this cast and reaches the catch block like any other reflective
            // failure.
            val binder = serviceManagerMethod.invoke(null, Context.TELEPHONY_SERVICE) as IBinder

            val telephonyClass = Class.forName("com.android.internal.telephony.ITelephony\$Stub")
            val getTelephonyInterfaceMethod =
                telephonyClass.getMethod("asInterface", IBinder::class.java)
            val telephony = getTelephonyInterfaceMethod.invoke(null, binder)

            telephony.javaClass.getMethod("endCall").invoke(telephony)
            Logger2.info("Invoked endCall via ITelephony.")
        } catch (ex: Exception) {
            Logger2.error(ex, "Blocker**Error ending call")
            throw BlockingException(
                "Answering call using MODIFY_STATE_CHANGE permission caused error",
            )
        }
    }
}
