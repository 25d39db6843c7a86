package com.google.firebase.crashlytics.internal.persistence

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.eldevex.android.R
import com.zaltevo.app.cccf.widget.PinEntryEditText

/**
 * A class the shrinker merged. Its roles: it splits the parts of a detailed log message (thread,
 * call stack, text) for Tree.emit: each part that [c] or [b] returns is written as a log of its own;
 * the engage number-change request (five slots); and the view binding of the code-entry block of
 * fragment_code_verification (CodeVerificationFragment): the six-digit entry in [b] and the send
 * button in [e].
 */
class f(val a: Any?) : ViewBinding {
    var b: Any? = null
    var c: Any? = null
    var d: Any? = null
    var e: Any? = null
    private var rootView: View? = null

    /** The engage number-change request: old and new number, device id, bearer, carrier info. */
    constructor(a: Any?, b: Any?, c: Any?, d: Any?, e: Any?) : this(a) {
        this.b = b
        this.c = c
        this.d = d
        this.e = e
    }

    constructor(root: View, b: PinEntryEditText, e: TextView) : this(null) {
        rootView = root
        this.b = b
        this.e = e
    }

    override fun getRoot(): View = rootView!!

    fun b(lines: List<String>): List<Any> = lines

    fun c(line: String): List<Any> = listOf(line)

    companion object {
        @JvmStatic
        fun a(view: View): f {
            var id = R.id.code_entry
            val entry = ViewBindings.findChildViewById<PinEntryEditText>(view, id)
            if (entry != null) {
                id = R.id.send_btn
                val send = ViewBindings.findChildViewById<TextView>(view, id)
                if (send != null) return f(view, entry, send)
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }
}
