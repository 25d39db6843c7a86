/*
 * Base dialog fragment that injects its dependencies from the hosting BaseActivity in onCreate and
 * gives subclasses a cached root view and a snackbar margin adjustment.
 */
package com.zaltevo.app.cccf.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.logr.Logger
import com.eldevex.android.R
import javax.inject.Inject

open class BaseDialogFragment : DialogFragment() {

    @Inject
    lateinit var viewModelProviderFactory: ViewModelProvider.Factory

    /**
     * The cast throws if this is read before onCreateView has supplied a view, or if that view is
     * not a ViewGroup. Once read, the first instance is kept even if the view is later recreated.
     */
    val rootView: ViewGroup by lazy {
        (view as ViewGroup).also { v ->
            Logger.info("found ${v::class.java.simpleName} as root view")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        check(activity is BaseActivity) { "Not attached to expected activity." }
        (activity as BaseActivity).baseComponent.inject(this)
    }

    /**
     * Sets the start and end margins to minus main_margin_horizontal, so a 16 px dimension gives
     * -16 px on both sides and widens the snackbar past that inset. Existing params are copied to
     * keep their width and height; without params, match-parent width and wrap-content height are
     * used.
     */
    fun adjustSnackbarMargins(snackbar: CallAssistantSnackbar) {
        val snackbarView = snackbar.view
        val marginHozDim = resources.getDimensionPixelSize(R.dimen.main_margin_horizontal)
        val layoutParams = if (snackbarView.layoutParams == null) {
            ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = -marginHozDim
                marginEnd = -marginHozDim
            }
        } else {

            ViewGroup.MarginLayoutParams(snackbarView.layoutParams).apply {
                marginStart = -marginHozDim
                marginEnd = -marginHozDim
            }
        }
        snackbarView.layoutParams = layoutParams
    }
}
