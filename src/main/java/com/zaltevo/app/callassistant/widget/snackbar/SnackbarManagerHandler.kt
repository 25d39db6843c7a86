/*
 * Receives the delayed messages that scheduleTimeout posts to the manager's main-looper handler,
 * each carrying a SnackbarRecord as obj, and turns them into timeout dismissals under the
 * manager's lock.
 */
package com.zaltevo.app.callassistant.widget.snackbar

import android.os.Handler
import android.os.Message

/**
 * Dismisses the record carried by a timeout message (0) if it is still current or next.
 */
class SnackbarManagerHandler(private val manager: SnackbarManager) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        return when (message.what) {
            0 -> {
                val record = message.obj as SnackbarManager.SnackbarRecord
                manager.run {
                    synchronized(lock) {
                        // A record replaced or cleared since its timeout was queued gets no
                        // dismiss; records are compared by identity, as SnackbarRecord does not
                        // override equals.
                        if (currentRecord == record || nextRecord == record) {
                            dispatchDismiss(record,
                                    CallAssistantSnackbar.DismissEvent.DISMISS_EVENT_TIMEOUT)
                        }
                    }
                }

                // Timeout messages count as handled even when the record is stale.
                true
            }
            else -> false
        }
    }
}
