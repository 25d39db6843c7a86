package androidx.paging

import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout dialog_call_assistant_alert (AlertDialogFragment): the card and its
 * cancel, confirm, message and title views.
 */
class y(val b: CardView, val g: TextView, val h: TextView, val i: TextView, val j: TextView) : ViewBinding {
    override fun getRoot(): CardView = b
}
