package com.zaltevo.app.callassistant.widget.snackbar

import android.view.View

/**
 * Dismisses the snackbar when its view leaves the window while it is current or next.
 */
class SnackbarAttachListener(private val snackbar: CallAssistantSnackbar) :
        SnackbarLayout.AttachStateListener {
    override fun onViewAttachedToWindow(v: View?) {}

    override fun onViewDetachedFromWindow(v: View?) {
        // The shared manager is created and stored on first use, as the other listeners do.
        val manager = SnackbarManager.INSTANCE ?: SnackbarManager()
        SnackbarManager.INSTANCE = manager
        val callback = snackbar.snackbarCallback
        // Both checks run under one lock hold, so they see the same current and next records.
        val isCurrentOrNext = synchronized(manager.lock) {
            manager.isCurrent(callback) || manager.isNext(callback)
        }
        if (isCurrentOrNext) {
            CallAssistantSnackbar.MAIN_HANDLER?.post(DismissTask(snackbar))
        }
    }
}
