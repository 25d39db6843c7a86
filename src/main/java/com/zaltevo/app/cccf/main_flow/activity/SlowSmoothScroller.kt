/*
 * Smooth-scrolls a RecyclerView at a fixed slow pace, with the target item aligned to the top
 * edge.
 */
package com.zaltevo.app.cccf.main_flow.activity

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.recyclerview.widget.LinearSmoothScroller

class SlowSmoothScroller(
    context: Context
) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference() = LinearSmoothScroller.SNAP_TO_START
    /**
     * Returns milliseconds per pixel as 0.25 dp converted to pixels, so a density of 3 gives 0.75
     * ms per pixel; a larger value scrolls slower. Without metrics it uses 0.25.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        return displayMetrics?.run {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.25F, this)
        } ?: 0.25F
    }
}
