package com.zaltevo.app.callassistant.widget.snackbar

/**
 * Provides callbacks to receive updates from the [SnackbarManager], such as when a snackbar has
 * been shown or dismissed, and posts them to the main handler.
 */
class SnackbarEventForwarder(private val snackbar: CallAssistantSnackbar) :
        SnackbarManager.Callback {
    override fun onDismissed(event: CallAssistantSnackbar.DismissEvent) {
        CallAssistantSnackbar.MAIN_HANDLER?.run {
            // arg1 holds the event ordinal for SnackbarMessageCallback; with no main handler the
            // event is dropped.
            sendMessage(obtainMessage(1, event.ordinal, 0, snackbar))
        }
    }

    override fun onShown() {
        CallAssistantSnackbar.MAIN_HANDLER?.run {
            sendMessage(obtainMessage(0, snackbar))
        }
    }
}
