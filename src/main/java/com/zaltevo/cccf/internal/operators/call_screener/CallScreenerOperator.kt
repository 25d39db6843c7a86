package com.zaltevo.cccf.internal.operators.call_screener

import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.VerificationStatus
import com.zaltevo.cccf.services.CallScreener
import com.zaltevo.cccf.usecase.call_handler.CallBlocker
import com.zaltevo.cccf.usecase.calllog.AddBlockedEventUseCase
import com.zaltevo.cccf.usecase.calllog.CallLogSettingsUseCase
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Both callbacks may run on the caller's thread, so slow work goes to the injected scope rather
 * than blocking it.
 */
class CallScreenerOperator constructor(
    private val callHandler: CallBlocker,
    private val coroutineScope: CoroutineScope,
    private val callLog: CallLogSettingsUseCase,
    private val callLogRecorder: AddBlockedEventUseCase,
) : CallScreener.CallOperator {

    override suspend fun shouldBlockCall(phoneNumber: String, status: VerificationStatus): Boolean {
        Logger2.info("Checking if should block number")
        return callHandler.shouldBlock(phoneNumber, status)
    }

    /**
     * Returns at once; the record and the notification run later on Dispatchers.Default.
     */
    override fun onCallBlocked(phoneNumber: String) {
        coroutineScope.launch(Dispatchers.Default) {
            // The record is written first: it stores the caller's identity, which the notification
            // reads.
            callLogRecorder.execute(phoneNumber, System.currentTimeMillis())
            // A failing notification must not keep the blocked call from being recorded
            try {
                callLog.execute(phoneNumber)
            } catch (e: Exception) {
                Logger2.warn("Error showing offender blocked notification $e")
            }
        }
    }
}
