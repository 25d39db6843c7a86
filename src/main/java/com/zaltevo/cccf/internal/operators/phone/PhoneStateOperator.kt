/*
 * Turns phone-state callbacks for one number into call-center and blocking work. An allowed call
 * from a non-contact starts a beacon and a background call-center job. A blocked call marks its
 * beacon BLOCKED, then records it and notifies in the background. Answering or ending the call
 * stops CallCenterService and the job, and block decisions go to CallBlocker.
 */
package com.zaltevo.cccf.internal.operators.phone

import android.content.Context
import android.content.Intent
import com.zaltevo.app.cccf.services.call_center.CallCenterService
import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.VerificationStatus
import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.CallResolution
import com.zaltevo.cccf.internal.beacon_events.BeaconBuilder
import com.zaltevo.cccf.internal.beacon_events.impl.BaseBeaconBuilder
import com.zaltevo.cccf.services.PhoneStateReceiver
import com.zaltevo.cccf.usecase.call_center.CallCenterJob
import com.zaltevo.cccf.usecase.call_center.callCenterJobStart
import com.zaltevo.cccf.usecase.call_handler.CallBlocker
import com.zaltevo.cccf.usecase.calllog.AddBlockedEventUseCase
import com.zaltevo.cccf.usecase.calllog.CallLogSettingsUseCase
import com.zaltevo.cccf_models.provider.call_center.CallCenterPager
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhoneStateOperator constructor(
    private val coroutineScope: CoroutineScope,
    private val ccListenerProvider: CallCenterPager,
    private val callHandler: CallBlocker,
    private val callLog: CallLogSettingsUseCase,
    private val callLogRecorder: AddBlockedEventUseCase,
    private val callCenterBeacons: BeaconBuilder,
    private val callCenterJob: CallCenterJob,
) : PhoneStateReceiver.CallOperator() {

    override fun onCallAllowed(phoneNumber: String) {
        // Any failure in the contact lookup, the beacon or the launch is logged and swallowed, so
        // the allowed call goes on without a call-center job.
        try {
            // The call center job only runs for numbers that are not user contacts
            if (!callCenterJob.isUserContactUseCase.hasContact(phoneNumber)) {
                // The call's beacon starts here; answering and the end of the call resolve and send
                // it.
                (callCenterBeacons as BaseBeaconBuilder).getOrCreateBeacon(phoneNumber, true)
                // The Job is stored on callCenterJob, the object whose stop() onCallAnswered and
                // onCallEnded call; start() runs before the assignment completes.
                callCenterJob.callCenterJob = callCenterJob.coroutineScope.launch(
                    Dispatchers.Default,
                    CoroutineStart.LAZY
                ) {
                    callCenterJobStart(callCenterJob, phoneNumber)
                }.also { it.start() }
            }
        } catch (e: Exception) {
            Logger2.error(e, "Failed starting call center job")
        }
    }

    /**
     * The cast requires callCenterBeacons to be a BaseBeaconBuilder, and unlike onCallAllowed
     * nothing here catches a failure.
     */
    override fun onCallBlocked(phoneNumber: String) {
        // A blocked call's beacon keeps its resolution and is sent when the call ends.
        (callCenterBeacons as BaseBeaconBuilder).getOrCreateBeacon(phoneNumber, true)?.resolution = CallResolution.BLOCKED.toString()
        // Runs on the scope's own dispatcher; an exception from the record write ends the
        // coroutine before the notification is shown.
        coroutineScope.launch {
            callLogRecorder.execute(phoneNumber, System.currentTimeMillis())
            callLog.execute(phoneNumber)
        }
    }

    /**
     * Differs from onCallAnswered only in passing the number to setEventKey instead of
     * setDeviceId; the service stops only when pagingData is non-null, the job either way.
     */
    override fun onCallEnded(phoneNumber: String) {
        Logger2.info("Closing call center")
        ccListenerProvider.pagingData?.apply {
            this.run {
                val context = b as Context
                context.stopService(Intent(context, CallCenterService::class.java))
            }
        }
        callCenterBeacons.setEventKey(phoneNumber)
        callCenterJob.stop()
    }

    override fun onCallAnswered(phoneNumber: String) {
        Logger2.info("Closing call center")
        ccListenerProvider.pagingData?.apply {
            this.run {
                val context = b as Context
                context.stopService(Intent(context, CallCenterService::class.java))
            }
        }
        callCenterBeacons.setDeviceId(phoneNumber)
        callCenterJob.stop()
    }

    override suspend fun checkCallVerification(phoneNumber: String, status: VerificationStatus): Boolean {
        Logger2.info("Checking if should block number")
        return callHandler.shouldBlock(phoneNumber, status)
    }
}
