package com.zaltevo.app.callassistant.widget.snackbar

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Tracks the current and next snackbar records and dispatches show, dismiss and timeout events
 * to their callbacks.
 */
class SnackbarManager internal constructor() {
    /**
     * Timeouts run on the main looper, with the record as the message token so each record's
     * timeout can be removed on its own.
     */
    internal val handler = Handler(Looper.getMainLooper(), SnackbarManagerHandler(this))
    var nextRecord: SnackbarRecord? = null
    var currentRecord: SnackbarRecord? = null
    val lock = Any()

    interface Callback {
        fun onShown()
        fun onDismissed(event: CallAssistantSnackbar.DismissEvent)
    }

    companion object {
        var INSTANCE: SnackbarManager? = null
        val instance: SnackbarManager get() = INSTANCE ?: SnackbarManager().also { INSTANCE = it }
    }

    /**
     * duration is a code passed to SnackbarDurations.durationFor, except 1, which disables the
     * timeout.
     */
    class SnackbarRecord(var duration: Int, callback: Callback) {
        /**
         * Held weakly so that the record does not keep the callback alive.
         */
        val callback = WeakReference(callback)
    }

    /**
     * Removes the pending timeout of the current record if it belongs to [callback].
     */
    fun cancelTimeout(callback: Callback) {
        synchronized(lock) {
            if (isCurrent(callback)) {
                handler.removeCallbacksAndMessages(currentRecord)
            }
        }
    }

    /**
     * Returns false and notifies nobody when the callback has been collected.
     */
    fun dispatchDismiss(record: SnackbarRecord, event: CallAssistantSnackbar.DismissEvent): Boolean {
        return record.callback.get()?.run {
            onDismissed(event)

            return@run true
        } ?: false
    }

    /**
     * Identity comparison, so a record whose callback was collected matches no callback; callers
     * hold the lock.
     */
    fun isCurrent(callback: Callback) =
            currentRecord.let { it != null && it.callback.get() === callback }

    fun isNext(callback: Callback) =
            nextRecord.let { it != null && it.callback.get() === callback }

    fun restoreTimeout(callback: Callback) {
        synchronized(lock) {
            /* If the notification exists and it's equal to record, then re-run the timeout, but
               really only if it's the current notification. */
            if (isCurrent(callback)) currentRecord?.run { scheduleTimeout(this) }
        }
    }

    fun scheduleTimeout(record: SnackbarRecord) {
        // A record with duration 1 never times out.
        when (record.duration) {
            1 -> return
        }

        handler.run {
            // Removing first keeps at most one pending timeout per record, so restoring after a
            // drag does not stack timeouts.
            removeCallbacksAndMessages(record)
            sendMessageDelayed(Message.obtain(this, 0, record),
                    SnackbarDurations.durationFor(record.duration).toLong())
        }
    }

    /**
     * Promotes the next record to the current one and notifies its callback; the current record
     * is cleared again if that callback is gone.
     */
    fun showNext() {
        // With no next record nothing changes and the current record stays as it was.
        nextRecord?.run {
            currentRecord = this
            nextRecord = null

            currentRecord?.run {
                callback.get()?.onShown() ?: run {
                    currentRecord = null
                }
            }
        }
    }
}
