package com.zaltevo.focore.blockingutils.strategy

import android.content.Context
import com.zaltevo.focore.blockingutils.exception.BlockingException
import com.zaltevo.focore.blockingutils.exception.CallStateException

/**
 * Represents the policy to block an incoming phone call.
 */
interface BlockingStrategy {
    /**
     * Ends the current call.
     */
    @Throws(CallStateException::class, BlockingException::class)
    fun endCall(context: Context)
}
