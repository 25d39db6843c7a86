/*
 * Runs one of three actions on g, chosen by b, casting g to the type that action needs. 0 resets
 * an invalidation tracker's flags, 1 unchecks a filter menu's button, and any other value calls
 * FastScroller.a.
 */
package androidx.room

import com.zaltevo.app.cccf.widget.filter_menu.CalllogFilterMenu
import com.l4digital.fastscroll.FastScroller
import java.util.Arrays

class j : Runnable {
    @JvmField
    val b: Int

    @JvmField
    val g: Any?

    constructor(g: Any?, b: Int) {
        this.b = b
        this.g = g
    }

    override fun run() {
        when (b) {
            0 -> run0(g)
            1 -> run1(g)
            else -> run4(g)
        }
    }

    private fun run0(obj: Any?) {
        val invalidationTracker = obj as InvalidationTracker
        // Takes the tracker's lock before the lock on h.
        synchronized(invalidationTracker) {
            invalidationTracker.f = false
            val tableTracker = invalidationTracker.h
            synchronized(tableTracker) {
                Arrays.fill(tableTracker.b, false)
                tableTracker.d = true
            }
        }
    }

    private fun run1(obj: Any?) {
        val menu = obj as CalllogFilterMenu
        menu.filterButton.isChecked = false
    }

    private fun run4(obj: Any?) {
        FastScroller.a(obj as FastScroller)
    }
}
