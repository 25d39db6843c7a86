/*
 * Blocks the caller held in the service's lookup: it enables the blocking manager, sends a BLOCK
 * disposition for the number and runs the drive backup callback. With no lookup it only enables
 * blocking, and any exception is logged and swallowed.
 */
package com.zaltevo.app.cccf.services.call_center

import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.blocking.ktx.sendDisposition
import com.zaltevo.logr.Logger2

class BlockNumberCoroutine(private val vixen: CallCenterService) {
    suspend fun blockNumber() {
        try {
            if (vixen.lookup != null) {
                vixen.cpBlocking.enable()
                val phoneNumber: String = vixen.lookup!!.phoneNumber
                sendDisposition(vixen.cpBlocking, phoneNumber, Disposition.BLOCK)
                // Reached only if sendDisposition returns without throwing, so a failed send skips
                // the backup.
                vixen.scheduleDriveBackupWorkerUseCase.run()
            } else {
                vixen.cpBlocking.enable()
            }
        } catch (ex: Exception) {
            Logger2.channel.w("Error hanging up and blocking number $ex")
        }
    }
}
