/*
 * Runnable that hides its snackbar with a manual dismiss event when run.
 */
package com.zaltevo.app.callassistant.widget.snackbar

class DismissTask(private val snackbar: CallAssistantSnackbar) : Runnable {
    override fun run() {
        snackbar.hideView(CallAssistantSnackbar.DismissEvent.DISMISS_EVENT_MANUAL)
    }
}
