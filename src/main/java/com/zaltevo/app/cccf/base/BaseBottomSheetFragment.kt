/*
 * Base bottom sheet that takes its dependencies from the hosting BaseActivity's component in
 * onCreate and shows CallAssistantSnackbar messages over the sheet's own window.
 */
package com.zaltevo.app.cccf.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject

open class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var viewModelProviderFactory: ViewModelProvider.Factory

    /**
     * Resolved once, on first use, from the dialog window's decor view. If it is read before the
     * dialog exists, lazy caches null for the fragment's lifetime and showSnackbar then does
     * nothing.
     */
    val rootView: ViewGroup? by lazy {
        dialog?.window?.decorView as ViewGroup?
    }

    fun showSnackbar(builder: CallAssistantSnackbar.Builder) {
        context?.let {
            rootView?.let { parent -> builder.build(it, parent).show() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection needs a BaseActivity host; check throws IllegalStateException for any other
        // host.
        check(activity is BaseActivity) { "Not attached to expected activity." }
        (activity as BaseActivity).baseComponent.inject(this)
    }
}
