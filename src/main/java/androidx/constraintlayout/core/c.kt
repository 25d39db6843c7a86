package androidx.constraintlayout.core

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout view_snackbar_content (SnackbarContent): the action, subtitle and title
 * views.
 */
class c(private val root: View, val g: TextView, val h_2: TextView, val i: TextView) : ViewBinding {
    override fun getRoot(): View = root
}
