/*
 * Hangs up through the same reflective chain as ReflectiveEndCallFallbackStrategy:
 * ServiceManager.getService yields the telephony binder, ITelephony.Stub.asInterface wraps it, and
 * endCall is invoked on the proxy. Each step needs the result of the one before it, so the order
 * cannot change.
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
class ReflectiveEndCallStrategy : BlockingStrategy {
    @SuppressLint("PrivateApi")
    @Throws(BlockingException::class)
    override fun endCall(context: Context) {
        try {
            Logger2.debug("Blocker**Ending call")
            val serviceManagerClass = Class.forName("android.os.ServiceManager")
            val serviceManagerMethod =
                serviceManagerClass.getMethod("getService", String::class.java)
            val binder = serviceManagerMethod.invoke(null, Context.TELEPHONY_SERVICE) as IBinder

            val telephonyClass = Class.forName("com.android.internal.telephony.ITelephony\$Stub")
            val getTelephonyInterfaceMethod =
                telephonyClass.getMethod("asInterface", IBinder::class.java)
            val telephony = getTelephonyInterfaceMethod.invoke(null, binder)

            // endCall is looked up on the proxy's runtime class and its return value is ignored,
            // so reaching the next line only means that nothing threw.
            telephony.javaClass.getMethod("endCall").invoke(telephony)
            Logger2.info("Invoked endCall via ITelephony.")
        } catch (ex: Exception) {
            Logger2.error(ex, "Blocker**Error ending call")
            throw BlockingException("Hanging up call in api 26 tp 27 caused error")
        }
    }
}
