/*
 * Resizes the tab indicator on each frame. Reassigning the shared params, not just mutating them,
 * makes the indicator lay out again.
 */
package com.zaltevo.app.cccf.widget.tabs

import android.animation.ValueAnimator

class IndicatorWidthListener(private val tabView: BogusTabView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val indicatorParams = tabView.indicatorParams
        indicatorParams.width = animation.animatedValue as Int
        tabView.tabIndicator.layoutParams = tabView.indicatorParams
    }
}
