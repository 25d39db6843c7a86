/*
 * Links the swipe behavior set up in SnackbarMessageCallback to SnackbarManager. A finished swipe
 * becomes a swipe dismissal of whichever record holds this snackbar's callback. Drag states pause
 * that record's timeout and then resume it.
 */
package com.zaltevo.app.callassistant.widget.snackbar

import android.view.View
import com.google.android.material.behavior.SwipeDismissBehavior
import com.zaltevo.logr.Logger2

/**
 * Dismisses the snackbar when it is swiped away and pauses its timeout while it is dragged.
 */
class SwipeDismissListener(private val snackbar: CallAssistantSnackbar) :
        SwipeDismissBehavior.OnDismissListener {
    override fun onDismiss(view: View?) {
        // The manager singleton is created and stored on first use, as SnackbarManager.instance
        // does.
        val manager = SnackbarManager.INSTANCE ?: SnackbarManager()
        SnackbarManager.INSTANCE = manager
        manager.run {
            val callback = snackbar.snackbarCallback
            synchronized(lock) {
                // Current is checked before next. The !! holds because isCurrent and isNext return
                // true only for a non-null record, and the lock keeps that record from changing in
                // between.
                when {
                    isCurrent(callback) -> dispatchDismiss(
                            currentRecord!!, CallAssistantSnackbar.DismissEvent.DISMISS_EVENT_SWIPE)
                    isNext(callback) -> dispatchDismiss(
                            nextRecord!!, CallAssistantSnackbar.DismissEvent.DISMISS_EVENT_SWIPE)
                    else -> Logger2.log("No cancel needed")
                }
            }
        }
    }

    override fun onDragStateChanged(state: Int) {
        when (state) {
            // Dragging and settling both pause the timeout, so the snackbar is not timed out while
            // the finger is on it.
            SwipeDismissBehavior.STATE_DRAGGING, SwipeDismissBehavior.STATE_SETTLING -> {
                val manager = SnackbarManager.INSTANCE ?: SnackbarManager()
                SnackbarManager.INSTANCE = manager
                manager.cancelTimeout(snackbar.snackbarCallback)
            }
            // restoreTimeout schedules the record's full duration again, not the time that was
            // left.
            SwipeDismissBehavior.STATE_IDLE -> {
                val manager = SnackbarManager.INSTANCE ?: SnackbarManager()
                SnackbarManager.INSTANCE = manager
                manager.restoreTimeout(snackbar.snackbarCallback)
            }
        }
    }
}
