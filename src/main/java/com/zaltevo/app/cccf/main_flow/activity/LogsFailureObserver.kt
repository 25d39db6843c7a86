/*
 * Handles a call-log loading failure on ActivityFragment. It stops the refresh spinner, picks a
 * snackbar by exception type and shows it on the host activity if one is attached.
 * ConnectException gets a fixed text, and UnknownHttpException gets the no-internet title in red.
 * Any other throwable shows its own message, or a fixed fallback when the message is null.
 */
package com.zaltevo.app.cccf.main_flow.activity

import androidx.lifecycle.Observer
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.cccf_models.domain.exception.HttpException
import com.zaltevo.logr.Logger
import com.eldevex.android.R
import java.net.ConnectException

class LogsFailureObserver<T>(private val fragment: ActivityFragment): Observer<Throwable>{
    override fun onChanged(t: Throwable) {
        Logger.info("onLogsFailed")
        // The spinner is cleared before any other step, so it stops even when no host activity is
        // available to show the snackbar.
        fragment.binding.refreshLayout.isRefreshing = false
        val builder = when(t) {
            is ConnectException -> CallAssistantSnackbar.Builder("Can't connect to server")
            is HttpException.UnknownHttpException -> CallAssistantSnackbar.Builder(R.string.visual_voicemail_no_internet_snackbar_title).apply {
                bgColor = R.color.red_error
                titleColor = R.color.colorTextPrimary
                subtitleColor = R.color.colorTextPrimary
            }
            else -> CallAssistantSnackbar.Builder(t?.message ?: "An unknown error occurred")
        }
        fragment.getHostActivity()?.showSnackbar(builder)
    }
}
