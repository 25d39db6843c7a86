/*
 * Selects a fixed tab position when a finger touches down on the tab, moving the ViewPager and
 * animating the tab row.
 */
package com.zaltevo.app.cccf.widget.tabs

import android.view.MotionEvent
import android.view.View

class TabTouchListener(private val tabView: BogusTabView, private val position: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        var consumed = false
        if (event.action == MotionEvent.ACTION_DOWN) {
            tabView.viewPager.currentItem = position
            tabView.selectTab(position)

            // Only the down event is consumed, and every other action returns false.
            consumed = true
        }
        return consumed
    }
}
